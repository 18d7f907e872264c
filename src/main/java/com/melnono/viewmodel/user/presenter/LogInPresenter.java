/*
 * Callback contract whose logInUserInfo method receives a single LoginInBean value.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.LoginInBean;

public interface LogInPresenter {

    void logInUserInfo(LoginInBean bean);
}
