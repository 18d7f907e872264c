/*
 * Fetches one page of coupons through UserServer and hands the returned list to the coupon-list
 * presenter. A caller may first call setDealDate; its flag is read on every later getCouponList
 * call and passed unchanged to the server. Each request builds a new parameter map and a new
 * RXSubscriber around the base presenter, and stores that subscriber in the inherited mSubscriber
 * field before the request starts.
 */
package com.melnono.viewmodel.user;

import android.content.Context;
import android.text.TextUtils;

import com.melnono.data.user.model.CouponBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.CouponListPresenter;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class CouponListViewModel extends BaseViewModel<JsonResponse<List<CouponBean>>> {

    private UserServer server;
    private CouponListPresenter couponList;
    private BasePresenter base;
    /**
     * Defaults to false, so requests made before setDealDate pass false to the server.
     */
    private boolean isDealDate = false;

    public CouponListViewModel(Context context, BasePresenter base, CouponListPresenter couponList) {
        this.server = new UserServer(context);
        this.base = base;
        this.couponList = couponList;
    }

    public void setDealDate(boolean isDealDate) {
        this.isDealDate = isDealDate;
    }

    public void getCouponList(String type, String sn, int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        // TextUtils.isEmpty is true for both null and "", so either value leaves out the sn key
        // instead of sending an empty one.
        if (!TextUtils.isEmpty(sn)) {
            map.put("sn", sn);
        }
        // The page is sent as decimal text, e.g. page 3 becomes "3".
        map.put("page", String.valueOf(page));
        mSubscriber = getSub();
        server.getCouponList(mSubscriber, map, isDealDate);
    }


    public Subscriber<JsonResponse<List<CouponBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<CouponBean>>, List<CouponBean>>(base) {
            @Override
            public void requestNext(List<CouponBean> list) {
                if (couponList != null) {
                    couponList.getCouponList(list);
                }
            }
        };
    }
}
