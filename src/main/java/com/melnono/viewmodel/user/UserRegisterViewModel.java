/*
 * Registers a user from a mobile number, password and code, then tells UserRegisterPresenter
 * through userRegisterSuccess. goToUserRegister builds the form map, installs a new subscriber in
 * the inherited mSubscriber field and calls UserServer.goToUserRegister. The response type is
 * Void, so the callback carries no data.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.UserRegisterPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class UserRegisterViewModel extends BaseViewModel<JsonResponse<Void>> {

    private final UserServer mServer;
    private UserRegisterPresenter presenter;
    private BasePresenter mBasePresenter;

    public UserRegisterViewModel(Context context, BasePresenter mBasePresenter, UserRegisterPresenter presenter) {
        this.mContext = context;
        this.presenter = presenter;
        this.mBasePresenter = mBasePresenter;
        mServer = new UserServer(context);
    }

    /**
     * The code is sent under the key code, not the verify_code key the login view models use. All
     * three values are put unchecked, so null or empty strings reach the server as given.
     */
    public void goToUserRegister(String mobile, String password, String code) {

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("code", code);

        // The fresh subscriber replaces any earlier one held in mSubscriber.
        mSubscriber = getSub();
        mServer.goToUserRegister(mSubscriber, map);
    }

    private Subscriber<JsonResponse<Void>> getSub() {
        return new RXSubscriber<JsonResponse<Void>, Void>(mBasePresenter) {

            @Override
            public void requestNext(Void aVoid) {
                // The callback is only a completion signal, and without a presenter it is dropped.
                if (presenter != null) {
                    presenter.userRegisterSuccess();
                }
            }
        };
    }
}
