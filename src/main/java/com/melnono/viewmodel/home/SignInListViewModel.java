/*
 * Loads one page of the full sign-in list from HomeServer and forwards it to a
 * SignInListPresenter. getAllSignInList converts the page number to text, stores the subscriber
 * from getSub in the inherited mSubscriber and calls getAllSignInList on the server.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.data.home.model.SignInListBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.SignInListPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class SignInListViewModel extends BaseViewModel<JsonResponse<List<SignInListBean>>> {

    private HomeServer server;
    private BasePresenter basePresenter;
    private SignInListPresenter signInListPresenter;
    public SignInListViewModel(Context context, BasePresenter basePresenter, SignInListPresenter signInListPresenter) {
        server = new HomeServer(context);
        this.basePresenter = basePresenter;
        this.signInListPresenter = signInListPresenter;
    }

    public void getAllSignInList(int page) {
        HashMap<String, String> map = new HashMap<>();

        // The int page becomes its decimal string, so 1 becomes "1" and 12 becomes "12". Zero or
        // negative values are sent just the same, for example 0 as "0".
        map.put("page", String.valueOf(page));
        mSubscriber = getSub();
        server.getAllSignInList(mSubscriber, map);
    }
  private Subscriber<JsonResponse<List<SignInListBean>>>getSub(){
      return new RXSubscriber<JsonResponse<List<SignInListBean>>, List<SignInListBean>>(basePresenter) {
          @Override
          public void requestNext(List<SignInListBean> signInListBean) {
              // A null presenter means the list is dropped.
              if (signInListPresenter!=null){
                  signInListPresenter.getAllSignInList(signInListBean);
              }
          }
      };
  }
}
