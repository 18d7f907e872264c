/*
 * Callback contract whose one method receives a BaseInfoBean, as UserCenterPresenter's does.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.BaseInfoBean;

public interface BindUserPhonePresenter {

    void bindUserPhone(BaseInfoBean baseInfoBean);
}
