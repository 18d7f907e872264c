/*
 * Callback contract whose one method receives a list of CouponBean entries.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.CouponBean;

import java.util.List;

public interface CouponListPresenter {
    void getCouponList(List<CouponBean> list);
}
