/*
 * Requests the sign-in detail for one date and library from HomeServer and passes the
 * SignInDetailBean to a SignInDetailPresenter. getSignInDetail fills date and library_id, then
 * assigns the subscriber from getSub to the inherited mSubscriber before calling signInDetail.
 * getSub is public, and each call to it returns a new subscriber bound to the same presenters.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.data.home.model.SignInDetailBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.SignInDetailPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class SignInDetailViewModel extends BaseViewModel<JsonResponse<SignInDetailBean>> {

    private HomeServer server;
    private BasePresenter basePresenter;
    private SignInDetailPresenter signInDetailPresenter;
    public SignInDetailViewModel(Context context, BasePresenter basePresenter, SignInDetailPresenter signInDetailPresenter) {
        server = new HomeServer(context);
        this.basePresenter = basePresenter;
        this.signInDetailPresenter = signInDetailPresenter;
    }

    public void getSignInDetail(String date, String library_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("date", date);
        // Both values go in as given, with no validation here.
        map.put("library_id", library_id);
        mSubscriber = getSub();
        server.signInDetail(mSubscriber, map);
    }

 public Subscriber<JsonResponse<SignInDetailBean>>getSub(){
     return  new RXSubscriber<JsonResponse<SignInDetailBean>, SignInDetailBean>(basePresenter) {
         @Override
         public void requestNext(SignInDetailBean signInDetailBean) {
             // Without a detail presenter the bean is discarded.
             if (signInDetailPresenter!=null){
                 signInDetailPresenter.getSignInDetail(signInDetailBean);
             }
         }
     };
    }
}
