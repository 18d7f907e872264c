/*
 * Callback that PaymentCourseOrderViewModel feeds with the payment result bean.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.PaymentOrderBean;

/**
 * 支付课程订单接口
 */
public interface PaymentCourseOrderPresenter {

    void goToPaymentCourseOrder(PaymentOrderBean paymentOrderBean);
}
