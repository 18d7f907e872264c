/*
 * Callback contract with one method that receives a single SignInDetailBean result.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.SignInDetailBean;

/**
 * 签到列表详情
 */

public interface SignInDetailPresenter {
    void getSignInDetail(SignInDetailBean bean);
}
