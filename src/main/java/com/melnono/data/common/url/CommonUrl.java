/*
 * Endpoint addresses for the common calls, each built from the UrlNet base plus an API path.
 */
package com.melnono.data.common.url;

import com.melnono.data.UrlNet;

/**
 * 公共中用到的url
 */

public class CommonUrl {
    public static final String H5_USERLICENSE_URL = "file:///android_asset/UseProtocol.html"; //用户协议
    /**
     * getName is read once, when this class initializes, so later changes to BASE_TEST_URL or
     * IS_RELEASE do not change these addresses.
     */
    public static final String CHECK_VERSION = UrlNet.getName() + "/api/v3/misc/4010"; //版本更新
    public static final String SEND_CODE = UrlNet.getName() + "/api/v3/auth/1021"; //验证码
    public static final String SHARE_CALL_BACK = UrlNet.getName() + "/api/v3/course/2021"; //分享回调接口
    public static final String COURSE_SHARE_CONTENT = UrlNet.getName() + "/api/v3/course/2008"; //课程规划  查询分享课程的相关信息
    public static final String GET_CAPTCHA = UrlNet.getName() + "/api/v3/auth/1014"; // 获取验证码
}
