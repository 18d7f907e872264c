/*
 * Callback contract whose one method receives a single MakeCoinBean value.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.MakeCoinBean;

public interface MakeCoinPresenter {

    void getMakeCoinBean(MakeCoinBean myCoinBean);
}
