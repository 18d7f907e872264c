/*
 * Callback contract whose one method receives a single LogisticsInfoBean value.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.LogisticsInfoBean;

public interface LogisticsInfoPresenter {

    void getLogisticsInfo(LogisticsInfoBean logisticsInfoBean);
}
