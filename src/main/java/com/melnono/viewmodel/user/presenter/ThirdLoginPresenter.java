/*
 * Its method matches LogInPresenter's signature, so one class implementing both shares a body.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.LoginInBean;

public interface ThirdLoginPresenter {

    void logInUserInfo(LoginInBean loginInBean);
}
