/*
 * Receives the CaptchaBean that GetCaptchaViewModel fetches after a captcha request.
 */
package com.melnono.viewmodel.common.presenter;

import com.melnono.data.common.model.CaptchaBean;

/**
 * 获取验证码的接口回调
 */

public interface GetCaptchaPresenter {
    void getCaptcha(CaptchaBean captchaBean);
}
