/*
 * Callback contract whose one method receives a list of ContactOrderListBean entries.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.ContactOrderListBean;

import java.util.List;

public interface GetContactOrderListPresenter {

    void getContactOrderList(List<ContactOrderListBean> list);
}
