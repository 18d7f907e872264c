/*
 * Callback contract with one method that receives a list of CareerTalkBean results.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.CareerTalkBean;

import java.util.List;

/**
 * 宣讲列表
 */

public interface CareerTalkListPresenter {
    void getCareerTalkList(List<CareerTalkBean> result);
}
