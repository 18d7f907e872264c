/*
 * Callback contract with a single no-argument method, forgetPassword, returning nothing.
 */
package com.melnono.viewmodel.user.presenter;

public interface ForgetPasswordPresenter {

    void forgetPassword();
}
