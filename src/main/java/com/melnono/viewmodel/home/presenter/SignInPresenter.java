/*
 * Callback contract with one no-argument method, which carries no result data.
 */
package com.melnono.viewmodel.home.presenter;

/**
 * 签到
 */

public interface SignInPresenter {
    void signIn();
}
