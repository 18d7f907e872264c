/*
 * Callback contract with one method that receives a single InformationDetailBean result.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.InformationDetailBean;

/**
 *资料中心详情
 */

public interface InformationDetailPresenter {
    void getData(InformationDetailBean bean);
}
