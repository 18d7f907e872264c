/*
 * Callback contract whose one method receives a single MyCoinBean value.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.MyCoinBean;

public interface MyCoinPresenter {

    void getMyCoin(MyCoinBean myCoinBean);
}
