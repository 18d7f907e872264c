/*
 * Fetches common data over HTTP as RxJava Observables. Each call POSTs the params map to a fixed
 * endpoint and converts the JSON reply into a JsonResponse of the payload type. Results are
 * delivered on the Android main thread. Only the course share content and version update results
 * are also saved to the ObjectCache. They are stored under the endpoint URL plus the JSON of the
 * params, which is the key CommonDiaskSource reads, so a later call with equal params can be
 * served from disk.
 */
package com.melnono.data.common;

import com.alibaba.fastjson.JSON;
import com.http.okgo.OkGo;
import com.http.okgo.request.PostRequest;
import com.melnono.data.cache.ObjectCache;
import com.melnono.data.common.interactor.CommonInteractor;
import com.melnono.data.common.model.CaptchaBean;
import com.melnono.data.common.model.CourseShareContentBean;
import com.melnono.data.common.model.UpdateBean;
import com.melnono.data.common.url.CommonUrl;

import java.util.HashMap;

import okhttp.rx.JsonConvert;
import okhttp.rx.JsonResponse;
import okhttp.rx.RxAdapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 处理公共类数据
 */

public class CommonSource implements CommonInteractor {

    private final ObjectCache objectCache;

    public CommonSource(ObjectCache objectCache) {
        this.objectCache = objectCache;
    }

    /**
     * Builds the doOnNext hook that stores each non-null emitted response under path. A null
     * emission is passed on without a write.
     */
    private Action1<Object> saveToCacheAction(final String path) {
        return new Action1<Object>() {
            @Override
            public void call(Object object) {
                if (object != null) {
                    CommonSource.this.objectCache.put(object, path);
                }
            }
        };
    }


    @Override
    public Observable<JsonResponse<Void>> getSendCode(HashMap<String, String> params) {
        // The empty braces create an anonymous JsonConvert subclass, so JsonResponse<Void> stays
        // readable at runtime through reflection. This result is not cached.
        return ((PostRequest) OkGo.post(CommonUrl.SEND_CODE)
                .params(params))
                .getCall(new JsonConvert<JsonResponse<Void>>() {
                }, RxAdapter.<JsonResponse<Void>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonResponse<Void>> getShareCallBack(HashMap<String, String> params) {
        return ((PostRequest) OkGo.post(CommonUrl.SHARE_CALL_BACK)
                .params(params))
                .getCall(new JsonConvert<JsonResponse<Void>>() {
                }, RxAdapter.<JsonResponse<Void>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonResponse<CourseShareContentBean>> getCourseShareContent(HashMap<String, String> params) {
        return ((PostRequest) OkGo.post(CommonUrl.COURSE_SHARE_CONTENT)
                .params(params))
                .getCall(new JsonConvert<JsonResponse<CourseShareContentBean>>() {
                }, RxAdapter.<JsonResponse<CourseShareContentBean>>create())
                .doOnNext(saveToCacheAction(CommonUrl.COURSE_SHARE_CONTENT+ JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonResponse<UpdateBean>> goToVersionUpdate(HashMap<String, String> params) {
        return ((PostRequest) OkGo.post(CommonUrl.CHECK_VERSION)
                .params(params))
                .getCall(new JsonConvert<JsonResponse<UpdateBean>>() {
                }, RxAdapter.<JsonResponse<UpdateBean>>create())
                .doOnNext(saveToCacheAction(CommonUrl.CHECK_VERSION+JSON.toJSONString(params)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonResponse<CaptchaBean>> getCaptcha(HashMap<String, String> params) {
        // Like sending a code and the share callback, the captcha result is never written to the
        // cache.
        return ((PostRequest) OkGo.post(CommonUrl.GET_CAPTCHA)
                .params(params))
                .getCall(new JsonConvert<JsonResponse<CaptchaBean>>() {
                }, RxAdapter.<JsonResponse<CaptchaBean>>create())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
