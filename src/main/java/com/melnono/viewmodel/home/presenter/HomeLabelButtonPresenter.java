/*
 * Callback contract with one method that receives the loaded HomeLabelButtonBean entries as one
 * list.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.HomeLabelButtonBean;

import java.util.List;

/**
 * 首页标签button
 */

public interface HomeLabelButtonPresenter {
    void getHomeLabelButton(List<HomeLabelButtonBean> result);
}
