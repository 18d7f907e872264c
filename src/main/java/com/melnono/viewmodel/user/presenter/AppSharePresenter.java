/*
 * Callback contract whose one method receives a single AppShareBean value.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.AppShareBean;

public interface AppSharePresenter {

    void shareApp(AppShareBean bean);
}
