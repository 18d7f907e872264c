/*
 * Called without arguments by SendCodeViewModel when a code-sending request succeeds.
 */
package com.melnono.viewmodel.common.presenter;

/**
 * 发送验证码的接口
 */

public interface SendCodePresenter {
    void getSendCode();
}
