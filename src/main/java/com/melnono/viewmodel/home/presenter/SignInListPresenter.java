/*
 * Callback contract with one method that receives a list of SignInListBean results.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.SignInListBean;

import java.util.List;

/**
 * 签到列表
 */

public interface SignInListPresenter {
    void getAllSignInList(List<SignInListBean> result);
}
