/*
 * Callback contract whose one method receives a list of HasGotCouponBean entries.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.HasGotCouponBean;

import java.util.List;

public interface GetCouponsPresenter {

    void getCouponsSuccess(List<HasGotCouponBean> list);
}
