/*
 * Callback contract whose logInUserInfo method receives a CheckBandPhoneNumBean value.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.CheckBandPhoneNumBean;

public interface CheckBandPhoneNumPresenter {

    void logInUserInfo(CheckBandPhoneNumBean bean);
}
