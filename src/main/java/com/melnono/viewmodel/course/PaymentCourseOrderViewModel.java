/*
 * Submits payment for a course order through CourseServer and passes the returned PaymentOrderBean
 * to PaymentCourseOrderPresenter. goToPaymentCourseOrder collects the order fields into a map,
 * stores a new subscriber from getSub in mSubscriber, and hands both to the server. The result
 * arrives in the subscriber's requestNext.
 */
package com.melnono.viewmodel.course;

import android.content.Context;
import android.text.TextUtils;

import com.melnono.data.course.model.PaymentOrderBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.PaymentCourseOrderPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 课程支付
 */
public class PaymentCourseOrderViewModel extends BaseViewModel<JsonResponse<PaymentOrderBean>> {
    private BasePresenter basePresenter;
    private final CourseServer courseServer;
    private PaymentCourseOrderPresenter presenter;

    public PaymentCourseOrderViewModel(Context mContext, BasePresenter basePresenter, PaymentCourseOrderPresenter presenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }

    public void goToPaymentCourseOrder(String sn, String payment, String address_id, String coupon) {
        // sn, payment and address_id are put as given, even when null or empty, because HashMap
        // accepts null values.
        HashMap<String, String> params = new HashMap<>();
        params.put("sn", sn);
        params.put("payment", payment);
        params.put("address_id", address_id);
        // TextUtils.isEmpty is true for both null and "", so in either case the request carries no
        // coupon key at all.
        if (!TextUtils.isEmpty(coupon)) {
            params.put("coupon", coupon);
        }
        // The field is overwritten on every call and keeps only the latest subscriber.
        mSubscriber = getSub();
        courseServer.goToPaymentCourseOrder(mSubscriber, params);
    }

    private Subscriber<JsonResponse<PaymentOrderBean>> getSub() {
        return new RXSubscriber<JsonResponse<PaymentOrderBean>, PaymentOrderBean>(basePresenter) {
            @Override
            public void requestNext(PaymentOrderBean paymentOrderBean) {
                // Without a payment presenter the order result is ignored.
                if (presenter != null) {
                    presenter.goToPaymentCourseOrder(paymentOrderBean);
                }
            }
        };
    }
}
