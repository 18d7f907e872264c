/*
 * Reports a completed share to CommonServer and notifies the ShareSuccessCallBackPresenter once
 * the server answers with an empty body. goToShareSuccessCallBack turns its five arguments into
 * request parameters. It then creates the subscriber and starts the call, in that order, so
 * mSubscriber refers to the request just sent.
 */
package com.melnono.viewmodel.common;

import android.content.Context;
import android.text.TextUtils;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.common.presenter.ShareSuccessCallBackPresenter;
import com.melnono.viewmodel.server.CommonServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 分享回调
 */

public class ShareSuccessCallBackViewModel extends BaseViewModel<JsonResponse<Void>> {
    private CommonServer mCommonServer;
    private ShareSuccessCallBackPresenter presenter;
    private BasePresenter basePresenter;

    public ShareSuccessCallBackViewModel(Context mContext, BasePresenter basePresenter, ShareSuccessCallBackPresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        mCommonServer = new CommonServer(mContext);
        this.mContext = mContext;
    }

    public void goToShareSuccessCallBack(String params_id, String params_type, String platform, String url, String message) {
        HashMap<String, String> map = new HashMap<>();
        // id, url and message are optional and are left out when null or empty, while type and
        // platform are always put. For example, ("", "course", "2", null, "hi") yields only the
        // type, platform and message keys.
        if (!TextUtils.isEmpty(params_id)) {
            map.put("id", params_id);
        }
        map.put("type", params_type);
        map.put("platform", platform);
        if (!TextUtils.isEmpty(url)) {
            map.put("url", url);
        }
        if (!TextUtils.isEmpty(message)) {
            map.put("message", message);
        }
        mSubscriber = getSendSubscriber();
        mCommonServer.goToShareSuccessCallBack(mSubscriber, map);

    }

    private Subscriber<JsonResponse<Void>> getSendSubscriber() {
        return new RXSubscriber<JsonResponse<Void>, Void>(basePresenter) {
            @Override
            public void requestNext(Void aVoid) {
                if (presenter != null) {
                    // The payload is ignored; the presenter only learns that the call succeeded.
                    presenter.shareCuccessCallBack();
                }
            }
        };
    }
}
