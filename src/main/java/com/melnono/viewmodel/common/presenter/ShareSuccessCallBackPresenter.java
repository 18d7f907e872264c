/*
 * Called without arguments by ShareSuccessCallBackViewModel after the share report succeeds.
 */
package com.melnono.viewmodel.common.presenter;

/**
 * 分享回调
 */

public interface ShareSuccessCallBackPresenter {
    void shareCuccessCallBack();
}
