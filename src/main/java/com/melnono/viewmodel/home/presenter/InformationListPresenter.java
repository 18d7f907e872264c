/*
 * Callback contract with one method that receives a list of InformationBean results.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.InformationBean;

import java.util.List;

public interface InformationListPresenter {
    void getList(List<InformationBean> data);
}
