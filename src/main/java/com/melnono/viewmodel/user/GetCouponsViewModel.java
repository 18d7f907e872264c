/*
 * Asks UserServer for coupons and forwards the returned list to the GetCouponsPresenter success
 * callback. getCoupons fills the request map, creates the subscriber with getSUb, and stores it in
 * the inherited mSubscriber field before starting the call.
 */
package com.melnono.viewmodel.user;

import android.content.Context;
import android.text.TextUtils;

import com.melnono.data.user.model.HasGotCouponBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.GetCouponsPresenter;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class GetCouponsViewModel extends BaseViewModel<JsonResponse<List<HasGotCouponBean>>> {

    private UserServer server;
    private BasePresenter base;
    private GetCouponsPresenter getCoupons;

    public GetCouponsViewModel(Context context, BasePresenter base, GetCouponsPresenter getCoupons) {
        this.server = new UserServer(context);
        this.base = base;
        this.getCoupons = getCoupons;
    }

    public void getCoupons(String id) {
        HashMap<String, String> map = new HashMap<>();
        // A null or empty id leaves the map empty, so the request then carries no parameters at
        // all.
        if (!TextUtils.isEmpty(id)) {
            map.put("id", id);
        }
        mSubscriber = getSUb();
        server.getCoupons(mSubscriber, map);


    }


    /**
     * Public, and returns a new subscriber on each call; the presenter field is read when a result
     * arrives, not when the subscriber is built.
     */
    public Subscriber<JsonResponse<List<HasGotCouponBean>>> getSUb() {
        return new RXSubscriber<JsonResponse<List<HasGotCouponBean>>, List<HasGotCouponBean>>(base) {
            @Override
            public void requestNext(List<HasGotCouponBean> list) {
                if (getCoupons != null) {
                    getCoupons.getCouponsSuccess(list);
                }
            }
        };
    }
}
