/*
 * Fetches the per-library sign-in detail list for a month and delivers it to a
 * SignInDetailLibraryListPresenter. getSignInDetailLibraryList stores the caller's yearmonth under
 * the key "date", builds a subscriber with getStub, records it in the inherited mSubscriber and
 * calls HomeServer.getSignInDetailLibraryList. The response is one SignInDetailLibraryListBean,
 * which is forwarded unchanged.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.data.home.model.SignInDetailLibraryListBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.SignInDetailLibraryListPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class SignInDetailLibraryListViewModel extends BaseViewModel<JsonResponse<SignInDetailLibraryListBean>> {

    private SignInDetailLibraryListPresenter presenter;
    private HomeServer mHomeServer;
    private BasePresenter basePresenter;

    public SignInDetailLibraryListViewModel(Context context, BasePresenter basePresenter, SignInDetailLibraryListPresenter signInDetailLibraryListPresenter) {
        presenter = signInDetailLibraryListPresenter;
        this.basePresenter = basePresenter;
        mHomeServer=new HomeServer(context);
        this.mContext = context;
    }


    public void getSignInDetailLibraryList(String yearmonth) {

        HashMap<String, String> map = new HashMap<>();
        // The parameter name and the key differ: the value of yearmonth goes out under "date", so
        // the server sees only a date key.
        map.put("date", yearmonth);
        mSubscriber = getStub();
        mHomeServer.getSignInDetailLibraryList(mSubscriber,map);
    }


    private Subscriber<JsonResponse<SignInDetailLibraryListBean>> getStub() {
        return new RXSubscriber<JsonResponse<SignInDetailLibraryListBean>, SignInDetailLibraryListBean>(basePresenter) {
            @Override
            public void requestNext(SignInDetailLibraryListBean result) {
                // A null presenter means the result is ignored.
                if (presenter != null) {
                    presenter.getSignInDetailLibraryList(result);
                }
            }
        };
    }
}
