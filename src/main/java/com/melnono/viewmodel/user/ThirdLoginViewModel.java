/*
 * Sends a login built from a method, an openid, profile fields (nickname, avatar, sex), a mobile
 * number and a verification code, then passes the LoginInBean result to ThirdLoginPresenter.
 * thirdLogin fills a seven-entry form map, installs a new subscriber in the inherited mSubscriber
 * field and calls UserServer.thirdLogin. requestNext forwards the bean only when a presenter is
 * present.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.LoginInBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.ThirdLoginPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class ThirdLoginViewModel extends BaseViewModel<JsonResponse<LoginInBean>> {
    private final UserServer mServer;
    private ThirdLoginPresenter presenter;
    private BasePresenter mBasePresenter;

    public ThirdLoginViewModel(Context context, BasePresenter mBasePresenter, ThirdLoginPresenter presenter) {
        this.mContext = context;
        this.presenter = presenter;
        this.mBasePresenter = mBasePresenter;
        mServer = new UserServer(context);
    }

    /**
     * The camel-case verifyCode parameter is sent under the key verify_code, the same key
     * SuperUserLoginViewModel uses. All seven keys are always put, so a null argument travels as a
     * null value.
     */
    public void thirdLogin(String method, String mobile, String verifyCode, String openid, String nickname, String avatar, String sex) {

        HashMap<String, String> map = new HashMap<>();
        map.put("method", method);
        map.put("mobile", mobile);
        map.put("verify_code", verifyCode);
        map.put("openid", openid);
        map.put("nickname", nickname);
        map.put("avatar", avatar);
        map.put("sex", sex);
        
        // Replacing mSubscriber on every call means this object keeps a reference only to the most
        // recent request's subscriber.
        mSubscriber = logInSubscriber();
        mServer.thirdLogin(mSubscriber, map);
    }

    private Subscriber<JsonResponse<LoginInBean>> logInSubscriber() {
        return new RXSubscriber<JsonResponse<LoginInBean>, LoginInBean>(mBasePresenter) {
            @Override
            public void requestNext(LoginInBean loginInBean) {
                // A null presenter drops the result without error.
                if (presenter != null) {
                    presenter.logInUserInfo(loginInBean);
                }
            }
        };
    }

}
