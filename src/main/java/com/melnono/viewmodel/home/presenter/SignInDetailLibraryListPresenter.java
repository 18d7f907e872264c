/*
 * Callback contract with one method that receives a single SignInDetailLibraryListBean, not a
 * list.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.SignInDetailLibraryListBean;

/**
 * 题库
 */

public interface SignInDetailLibraryListPresenter {
    void getSignInDetailLibraryList(SignInDetailLibraryListBean bean);
}
