/*
 * Callback contract with one method that receives a list of FreeInfoBean results.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.FreeInfoBean;

import java.util.List;

/**
 * 免费资料
 */

public interface FreeInfoPresenter {
    void getFreeInfoList(List<FreeInfoBean> result);
}
