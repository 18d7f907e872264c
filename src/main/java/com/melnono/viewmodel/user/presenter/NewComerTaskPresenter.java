/*
 * Callback contract whose one method receives a list of NewComerTaskBean entries.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.NewComerTaskBean;

import java.util.List;

public interface NewComerTaskPresenter {

    void getNewComerTaskList(List<NewComerTaskBean> list);
}
