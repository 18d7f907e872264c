package com.melnono.data.common.interactor;

import com.melnono.data.common.model.CaptchaBean;
import com.melnono.data.common.model.CourseShareContentBean;
import com.melnono.data.common.model.UpdateBean;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Observable;

/**
 * 公共相关的数据层
 */

public interface CommonInteractor {
    /**
     * 发送验证码
     */
    Observable<JsonResponse<Void>> getSendCode(HashMap<String, String> params);
    /**
     * 分享结果回调接口
     */
    Observable<JsonResponse<Void>> getShareCallBack(HashMap<String, String> params);
    /**
     * 课程规划  查询分享课程的相关信息
     */
    Observable<JsonResponse<CourseShareContentBean>> getCourseShareContent(HashMap<String, String> params);

    /**
     * 版本更新
     */
    Observable<JsonResponse<UpdateBean>> goToVersionUpdate(HashMap<String, String> params);

    /**
     * 获取验证滑块
     * */
    Observable<JsonResponse<CaptchaBean>> getCaptcha(HashMap<String, String> params);

}
