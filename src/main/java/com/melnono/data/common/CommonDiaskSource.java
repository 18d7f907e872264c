/*
 * Serves the common calls from the disk cache instead of the network. The two cacheable calls read
 * from the key that CommonSource writes to: the endpoint URL followed by the JSON of the params. A
 * different params map therefore gives a different entry. The other three calls return null,
 * because they have no cached form.
 */
package com.melnono.data.common;

import com.alibaba.fastjson.JSON;
import com.melnono.data.cache.ObjectCache;
import com.melnono.data.common.interactor.CommonInteractor;
import com.melnono.data.common.model.CaptchaBean;
import com.melnono.data.common.model.CourseShareContentBean;
import com.melnono.data.common.model.UpdateBean;
import com.melnono.data.common.url.CommonUrl;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Observable;

/**
 * 处理公共类数据
 */

public class CommonDiaskSource implements CommonInteractor{

    private final ObjectCache objectCache;

    public CommonDiaskSource(ObjectCache objectCache) {
        this.objectCache = objectCache;
    }
    @Override
    public Observable<JsonResponse<CourseShareContentBean>> getCourseShareContent(HashMap<String, String> params) {
        // ObjectCache is used as a raw type here, so the return is an unchecked conversion.
        // Nothing here checks that the cached object really holds a CourseShareContentBean.
        return objectCache.get(CommonUrl.COURSE_SHARE_CONTENT+ JSON.toJSONString(params),JsonResponse.class,CourseShareContentBean.class);
    }

    @Override
    public Observable<JsonResponse<UpdateBean>> goToVersionUpdate(HashMap<String, String> params) {
        return objectCache.get(CommonUrl.CHECK_VERSION+JSON.toJSONString(params),JsonResponse.class,UpdateBean.class);
    }

    @Override
    public Observable<JsonResponse<Void>> getSendCode(HashMap<String, String> params) {
        return null;
    }

    @Override
    public Observable<JsonResponse<Void>> getShareCallBack(HashMap<String, String> params) {
        return null;
    }

    @Override
    public Observable<JsonResponse<CaptchaBean>> getCaptcha(HashMap<String, String> params) {
        return null;
    }
}
