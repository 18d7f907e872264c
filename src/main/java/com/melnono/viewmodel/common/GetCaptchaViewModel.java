/*
 * Fetches a captcha from CommonServer with an empty parameter map and passes the resulting
 * CaptchaBean to the GetCaptchaPresenter supplied in the constructor. Each getCaptcha call builds
 * a new subscriber, stores it in the inherited mSubscriber and starts the request.
 */
package com.melnono.viewmodel.common;

import android.content.Context;

import com.melnono.data.common.model.CaptchaBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.common.presenter.GetCaptchaPresenter;
import com.melnono.viewmodel.server.CommonServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 获取验证码
 */

public class GetCaptchaViewModel extends BaseViewModel<JsonResponse<CaptchaBean>> {
    private CommonServer mCommonServer;
    private GetCaptchaPresenter presenter;
    private BasePresenter basePresenter;

    public GetCaptchaViewModel(Context mContext, BasePresenter basePresenter, GetCaptchaPresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        mCommonServer = new CommonServer(mContext);
        this.mContext = mContext;
    }

    public void getCaptcha() {
        // No parameters are sent, but the empty map is still passed to the server.
        HashMap<String, String> map = new HashMap<>();
        mSubscriber = getSendSubscriber();
        mCommonServer.getCaptcha(mSubscriber,map);
    }

    private Subscriber<JsonResponse<CaptchaBean>> getSendSubscriber() {
        return new RXSubscriber<JsonResponse<CaptchaBean>, CaptchaBean>(basePresenter) {
            @Override
            public void requestNext(CaptchaBean captchaBean) {
                // When no presenter was given, the result is dropped without any callback.
                if (presenter != null) {
                    presenter.getCaptcha(captchaBean);
                }
            }
        };
    }
}
