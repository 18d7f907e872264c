/*
 * Callback contract whose one method receives a list of AddressListBean entries.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.AddressListBean;

import java.util.List;

public interface AddressListPresenter {

    void getAddressList(List<AddressListBean> list);
}
