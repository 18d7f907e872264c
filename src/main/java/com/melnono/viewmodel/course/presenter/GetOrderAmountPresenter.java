/*
 * Callback that receives the computed order amount as an OrderAmountBean.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.OrderAmountBean;

/**
 * 获取订单金额接口
 */
public interface GetOrderAmountPresenter {

    void getOrderAmount(OrderAmountBean orderAmountBean);
}
