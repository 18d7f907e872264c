/*
 * Callback contract with one method that receives a list of OnlineTestBean results.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.OnlineTestBean;

import java.util.List;

/**
 * 点我上岸列表
 */

public interface OnlineTestListPresenter {
    void getTestList(List<OnlineTestBean> result);
}
