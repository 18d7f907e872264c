/*
 * Fetches a single MakeCoinBean from UserServer with no parameters and forwards it to the
 * make-coin presenter. getMakeCoinBean replaces the inherited mSubscriber with a new subscriber
 * and sends an empty map.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.MakeCoinBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.MakeCoinPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class MakeCoinViewModel extends BaseViewModel<JsonResponse<MakeCoinBean>> {

    private UserServer server;
    private BasePresenter base;
    private MakeCoinPresenter makeCoin;

    public MakeCoinViewModel(Context context, BasePresenter base, MakeCoinPresenter makeCoin) {
        this.server = new UserServer(context);
        this.base = base;
        this.makeCoin = makeCoin;
    }

    public void getMakeCoinBean() {
        // The request carries no parameters; the map is passed empty.
        HashMap<String, String> map = new HashMap<>();
        mSubscriber = getSub();
        server.getMakeCoinBean(mSubscriber, map);
    }

    /**
     * Public, and each call yields a new subscriber bound to the base presenter; calling it
     * directly does not set mSubscriber.
     */
    public Subscriber<JsonResponse<MakeCoinBean>> getSub() {
        return new RXSubscriber<JsonResponse<MakeCoinBean>, MakeCoinBean>(base) {
            @Override
            public void requestNext(MakeCoinBean bean) {
                if (makeCoin != null) {
                    makeCoin.getMakeCoinBean(bean);
                }
            }
        };
    }
}
