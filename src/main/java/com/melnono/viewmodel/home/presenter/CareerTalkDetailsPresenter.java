/*
 * Callback contract with one method that receives a single CareerTalkDetailsBean result.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.CareerTalkDetailsBean;

/**
 * 宣讲详情
 */

public interface CareerTalkDetailsPresenter {
    void getCareerTalkDetails(CareerTalkDetailsBean bean);
}
