/*
 * Callback contract whose one method receives a list of TospellListBean entries.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.TospellListBean;

import java.util.List;

public interface TospellListPresenter {

    void getTospellList(List<TospellListBean> list);
}
