/*
 * Sends a sign-in request through HomeServer.signIn and notifies a SignInPresenter when
 * requestNext is reached. The method named SignInCalendar posts an empty parameter map, stores the
 * new subscriber from getSub in the inherited mSubscriber and starts the call.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.SignInPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class SignInViewModel extends BaseViewModel<JsonResponse<Void>> {

    private HomeServer server;
    private BasePresenter basePresenter;
    private SignInPresenter signInPresenter;
    public SignInViewModel(Context context, BasePresenter basePresenter, SignInPresenter signInPresenter) {
        server = new HomeServer(context);
        this.basePresenter = basePresenter;
        this.signInPresenter = signInPresenter;
    }

    public void SignInCalendar() {
        // The map stays empty, so the request carries no parameters.
        HashMap<String, String> map = new HashMap<>();
        mSubscriber = getSub();
        server.signIn(mSubscriber, map);
    }

 public Subscriber<JsonResponse<Void>>getSub(){
     return new RXSubscriber<JsonResponse<Void>, Void>(basePresenter) {
         // The payload type is Void, so aVoid carries no data, and signIn is called without
         // arguments.
         @Override
         public void requestNext(Void aVoid) {
             if (signInPresenter!=null){
                 signInPresenter.signIn();
             }
         }
     };
    }
}
