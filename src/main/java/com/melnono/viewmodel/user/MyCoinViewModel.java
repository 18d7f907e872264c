/*
 * Requests one page of coin data of a given type from UserServer and hands the MyCoinBean result
 * to the my-coin presenter. getMyCoin fills the map, stores a new subscriber from getSub in the
 * inherited mSubscriber field, and starts the call.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.MyCoinBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.MyCoinPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class MyCoinViewModel extends BaseViewModel<JsonResponse<MyCoinBean>> {

    private UserServer server;
    private BasePresenter base;
    private MyCoinPresenter myCoin;

    public MyCoinViewModel(Context context, BasePresenter base, MyCoinPresenter myCoin) {
        this.server = new UserServer(context);
        this.base = base;
        this.myCoin = myCoin;
    }


    public void getMyCoin(String type, int page) {
        HashMap<String, String> map = new HashMap<>();
        // type is put as given, so a null type becomes a null map value; page is sent as decimal
        // text, e.g. 2 becomes "2".
        map.put("type", type);
        map.put("page", String.valueOf(page));
        mSubscriber = getSub();
        server.getMyCoinList(mSubscriber, map);
    }


    private Subscriber<JsonResponse<MyCoinBean>> getSub() {
        return new RXSubscriber<JsonResponse<MyCoinBean>, MyCoinBean>(base) {
            @Override
            public void requestNext(MyCoinBean bean) {
                // No callback is made when the presenter is null.
                if (myCoin != null) {
                    myCoin.getMyCoin(bean);
                }
            }
        };
    }
}
