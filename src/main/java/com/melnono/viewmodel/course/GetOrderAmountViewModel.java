/*
 * Asks CourseServer.getOrderAmount for the amount details of an order, given its sn and a coupon,
 * and delivers the OrderAmountBean to a GetOrderAmountPresenter. Each call creates a fresh
 * subscriber with getSub, stores it in the inherited mSubscriber and passes it to the server
 * together with the parameter map. The subscriber is built around basePresenter.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.data.course.model.OrderAmountBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.GetOrderAmountPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class GetOrderAmountViewModel extends BaseViewModel<JsonResponse<OrderAmountBean>> {

    private final CourseServer courseServer;
    private BasePresenter basePresenter;
    private GetOrderAmountPresenter presenter;

    public GetOrderAmountViewModel(Context mContext, BasePresenter basePresenter, GetOrderAmountPresenter presenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }

    /**
     * 获取订单支付金额详情
     */
    public void getOrderAmount(String sn, String coupon){
        HashMap<String, String> map = new HashMap<>();
        map.put("sn", sn);
        // coupon is always put into the map, even when null or empty, because there is no isEmpty
        // check as other methods in this package have for optional values.
        map.put("coupon", coupon);
        mSubscriber = getSub();
        courseServer.getOrderAmount(mSubscriber,map);
    }

    private Subscriber<JsonResponse<OrderAmountBean>> getSub() {
        return new RXSubscriber<JsonResponse<OrderAmountBean>, OrderAmountBean>(basePresenter) {
            @Override
            public void requestNext(OrderAmountBean data) {
                if (presenter != null) {
                    // Without a presenter the amount details are dropped.
                    presenter.getOrderAmount(data);
                }
            }
        };
    }
}
