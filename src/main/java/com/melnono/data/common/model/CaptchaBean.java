/*
 * Serializable captcha payload holding one captcha_url string, with a plain getter and setter.
 */
package com.melnono.data.common.model;

import java.io.Serializable;

/**
 * 获取验证码bean
 * */
public class CaptchaBean implements Serializable {

    private String captcha_url;

    public String getCaptcha_url() {
        return captcha_url;
    }

    public void setCaptcha_url(String captcha_url) {
        this.captcha_url = captcha_url;
    }
}
