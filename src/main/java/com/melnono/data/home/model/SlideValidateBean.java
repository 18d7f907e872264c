package com.melnono.data.home.model;

import java.io.Serializable;

/**
 * 验证码滑动类型
 */

public class SlideValidateBean implements Serializable{
    /**
     * 手机号码
     */
    public String phone;
    /**
     * 平台编码
     */
    public String platform;
    /**
     * 环境
     */
    public String env;
    /**
     * 分校id
     */
    public int channel;

    /**
     * 场景编号
     */
    public String scene_type;
}
