/*
 * Sends a login made of a card number, a mobile number and a verification code, then passes the
 * returned LoginInBean to LogInPresenter. login packs the three values into a form map under fixed
 * keys, installs a new subscriber in the inherited mSubscriber field and calls
 * UserServer.superUserLogin. The subscriber's requestNext then delivers the bean. The
 * BasePresenter goes only to RXSubscriber.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.LoginInBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.LogInPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class SuperUserLoginViewModel extends BaseViewModel<JsonResponse<LoginInBean>> {

    private final UserServer mServer;
    private LogInPresenter mLogInPresenter;
    private BasePresenter mBasePresenter;


    public SuperUserLoginViewModel(Context context, BasePresenter basePresenter
            , LogInPresenter logInPresenter) {
        mContext = context;
        mLogInPresenter = logInPresenter;
        mBasePresenter = basePresenter;
        mServer = new UserServer(context);
    }


    /**
     * Arguments are stored as given. HashMap accepts null values, so a null argument becomes a
     * null entry and is not rejected here.
     */
    public void login(String card_number, String mobile, String verify_code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("card_number", card_number);
        map.put("mobile", mobile);
        map.put("verify_code", verify_code);
        // Each call replaces the previous subscriber reference in mSubscriber.
        mSubscriber = logInSubscriber();
        mServer.superUserLogin(mSubscriber, map);
    }

    private Subscriber<JsonResponse<LoginInBean>> logInSubscriber() {
        return new RXSubscriber<JsonResponse<LoginInBean>, LoginInBean>(mBasePresenter) {
            @Override
            public void requestNext(LoginInBean loginInBean) {

                // Without a presenter the login result is discarded.
                if (mLogInPresenter != null) mLogInPresenter.logInUserInfo(loginInBean);


            }
        };
    }
}
