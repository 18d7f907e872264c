/*
 * Sends a logout request through UserServer with an empty parameter map and notifies the logout
 * presenter when a result is delivered. Each logOut call makes a new RXSubscriber over the base
 * presenter and stores it in the inherited mSubscriber field.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.LogOutPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class LogOutViewModel extends BaseViewModel<JsonResponse<Void>> {

    private LogOutPresenter presenter;
    private final UserServer mServer;
    private BasePresenter mBasePresenter;

    public LogOutViewModel(Context mContext, BasePresenter mBasePresenter, LogOutPresenter presenter) {
        this.mContext = mContext;
        this.presenter = presenter;
        this.mBasePresenter = mBasePresenter;
        mServer = new UserServer(mContext);
    }

    public void logOut() {
        // The map stays empty but is still passed, because the server method takes one.
        HashMap<String, String> map = new HashMap<>();
        mSubscriber = getSub();
        mServer.userLogOut(mSubscriber, map);
    }

    private Subscriber<JsonResponse<Void>> getSub() {
        return new RXSubscriber<JsonResponse<Void>, Void>(mBasePresenter) {
            @Override
            public void requestNext(Void aVoid) {
                // The response is Void, so nothing is handed on; a null presenter means no
                // notification.
                if (presenter != null) {
                    presenter.logOutSuccess();
                }
            }
        };
    }
}
