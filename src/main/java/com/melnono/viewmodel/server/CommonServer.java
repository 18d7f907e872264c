/*
 * Issues the common-module requests. Each request method builds a key from a CommonUrl constant
 * plus the fastjson text of its parameter map. It passes that key with true to the CommonFactory's
 * createData, then calls the data object's request method with the same map. Finally it subscribes
 * the caller's Subscriber, doing the work on the RxJava IO scheduler and delivering results on the
 * Android main thread. The factory field is the only state and is set once by a constructor.
 */
package com.melnono.viewmodel.server;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.melnono.data.common.factory.CommonFactory;
import com.melnono.data.common.url.CommonUrl;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonServer {

    /**
     * Set only by the constructors; every request method goes through it.
     */
    CommonFactory commonFactory;
    /**
     * 构造方法
     * @param context 上下文
     */
    public CommonServer(Context context){
        // Builds a new CommonFactory from the context and delegates to the factory constructor.
        this(new CommonFactory(context));
    }

    public CommonServer(CommonFactory commonFactory){
        this.commonFactory = commonFactory;
    }


    /**
     * 描述：发验证码
     */
    public void getSendCode(Subscriber subscriber, HashMap<String,String> paramsMap){
        // With paramsMap holding the single entry phone=123, the key is SEND_CODE followed by
        // {"phone":"123"}; an empty map appends {}.
        commonFactory.createData(CommonUrl.SEND_CODE + JSON.toJSONString(paramsMap),true).getSendCode(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 描述：分享成功回调接口
     */
    public void goToShareSuccessCallBack(Subscriber subscriber, HashMap<String,String> paramsMap){
        commonFactory.createData(CommonUrl.SHARE_CALL_BACK + JSON.toJSONString(paramsMap),true).getShareCallBack(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 描述:  课程分享
     */
    public void getCourseShareContent(Subscriber subscriber, HashMap<String,String> paramsMap){
        commonFactory.createData(CommonUrl.COURSE_SHARE_CONTENT + JSON.toJSONString(paramsMap),true).getCourseShareContent(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 描述:  版本升级
     */
    public void goToVersionUpdate(Subscriber subscriber, HashMap<String,String> paramsMap){
        commonFactory.createData(CommonUrl.CHECK_VERSION + JSON.toJSONString(paramsMap),true).goToVersionUpdate(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取验证码
     */
    public void getCaptcha(Subscriber subscriber, HashMap<String,String> paramsMap){
        commonFactory.createData(CommonUrl.GET_CAPTCHA + JSON.toJSONString(paramsMap),true).getCaptcha(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


}
