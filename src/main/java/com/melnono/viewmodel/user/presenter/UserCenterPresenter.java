/*
 * Callback contract whose one method receives a BaseInfoBean, as BindUserPhonePresenter's does.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.BaseInfoBean;

public interface UserCenterPresenter {

    void getBaseInfo(BaseInfoBean infoBean);
}
