/*
 * Sends a password reset request made of a mobile number, new password and verification code
 * through UserServer. It tells the forget-password presenter when a result is delivered. The
 * server call receives a new RXSubscriber built around the base presenter, and that subscriber is
 * also kept in the inherited mSubscriber field.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.ForgetPasswordPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class ForgetPasswordViewModel extends BaseViewModel<JsonResponse<Void>> {

    private ForgetPasswordPresenter presenter;
    private final UserServer mServer;

    private BasePresenter mBasePresenter;

    public ForgetPasswordViewModel(Context mContext, BasePresenter mBasePresenter, ForgetPasswordPresenter presenter) {
        this.mContext = mContext;
        this.presenter = presenter;
        this.mBasePresenter = mBasePresenter;
        mServer = new UserServer(mContext);
    }

    /**
     * 忘记密码
     *
     * @param mobile
     * @param password
     * @param code
     */
    public void forgetPassword(String mobile, String password, String code) {
        // All three keys are always put, even when a value is null, because HashMap stores null
        // values instead of rejecting them.
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("code", code);
        mSubscriber = getSub();
        mServer.forgetPassword(mSubscriber, map);
    }


    private Subscriber<JsonResponse<Void>> getSub() {
        return new RXSubscriber<JsonResponse<Void>, Void>(mBasePresenter) {
            @Override
            public void requestNext(Void result) {
                // The response type is Void, so the presenter callback takes no arguments; the
                // callback is skipped when no presenter was passed in.
                if (presenter != null) {
                    presenter.forgetPassword();
                }
            }
        };
    }
}
