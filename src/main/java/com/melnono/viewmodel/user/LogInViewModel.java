/*
 * Builds a login request for UserServer and delivers the returned login data to the login
 * presenter. login always sends method and adds each other field only when that field has text.
 * This lets the same method serve calls that fill in different subsets of the fields. For each
 * request, a new RXSubscriber tied to the base presenter is stored in the inherited mSubscriber
 * field.
 */
package com.melnono.viewmodel.user;

import android.content.Context;
import android.text.TextUtils;

import com.melnono.data.user.model.LoginInBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.LogInPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class LogInViewModel extends BaseViewModel<JsonResponse<LoginInBean>> {

    private LogInPresenter mLogInPresenter;
    private final UserServer mServer;

    private BasePresenter mBasePresenter;

    public LogInViewModel(Context mContext, BasePresenter mBasePresenter, LogInPresenter mLogInPresenter) {
        this.mContext = mContext;
        this.mLogInPresenter = mLogInPresenter;
        this.mBasePresenter = mBasePresenter;
        mServer = new UserServer(mContext);
    }


    public void login(String method,
                      String mobile,
                      String password,
                      String verifyCode,
                      String openid,
                      String nickname,
                      String avatar,
                      String sex) {
        HashMap<String, String> map = new HashMap<>();
        // method is put without a check, so a null method is stored as a null map value instead of
        // being left out.
        map.put("method", method);
        // Each optional field below follows the same rule: TextUtils.isEmpty treats null and ""
        // alike and both skip the key, so a call with only method and openid set produces a
        // two-entry map.
        if (!TextUtils.isEmpty(mobile)) {
            map.put("mobile", mobile);
        }
        if (!TextUtils.isEmpty(password)) {
            map.put("password", password);
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            map.put("verify_code", verifyCode);
        }

        if (!TextUtils.isEmpty(openid)) {
            map.put("openid", openid);
        }
        if (!TextUtils.isEmpty(nickname)) {
            map.put("nickname", nickname);
        }

        if (!TextUtils.isEmpty(avatar)) {
            map.put("avatar", avatar);
        }

        if (!TextUtils.isEmpty(sex)) {
            map.put("sex", sex);
        }
        // This overwrites the previous subscriber reference held in mSubscriber.
        mSubscriber = logInSubscriber();
        mServer.userLogIn(mSubscriber, map);
    }


    private Subscriber<JsonResponse<LoginInBean>> logInSubscriber() {
        return new RXSubscriber<JsonResponse<LoginInBean>, LoginInBean>(mBasePresenter) {
            @Override
            public void requestNext(LoginInBean result) {
                // Skipped when no login presenter was supplied, so the result is then not
                // delivered anywhere.
                if (mLogInPresenter != null) {
                    mLogInPresenter.logInUserInfo(result);
                }
            }
        };
    }
}
