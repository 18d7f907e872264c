/*
 * Asks CommonServer to send a verification code to a mobile number and tells the SendCodePresenter
 * when the call succeeds. The response carries no payload, so the callback takes no arguments.
 */
package com.melnono.viewmodel.common;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.common.presenter.SendCodePresenter;
import com.melnono.viewmodel.server.CommonServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 发送验证码
 */

public class SendCodeViewModel extends BaseViewModel<JsonResponse<Void>> {
    private CommonServer mCommonServer;
    private SendCodePresenter presenter;
    private BasePresenter basePresenter;

    public SendCodeViewModel(Context mContext, BasePresenter basePresenter, SendCodePresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        mCommonServer = new CommonServer(mContext);
        this.mContext = mContext;
    }

    /**
     * @param account 手机号
     * @param type    类型
     */
    public void goToSendCode(String account, String type) {
        HashMap<String, String> map = new HashMap<>();
        // The account argument is sent under the key "mobile". Both values are put even when null,
        // since HashMap accepts null values.
        map.put("mobile", account);
        map.put("type", type);
        mSubscriber = getSendSubscriber();
        mCommonServer.getSendCode(mSubscriber, map);
    }

    private Subscriber<JsonResponse<Void>> getSendSubscriber() {
        return new RXSubscriber<JsonResponse<Void>, Void>(basePresenter) {
            @Override
            public void requestNext(Void aBoolean) {
                if (presenter != null) {
                    presenter.getSendCode();
                }
            }
        };
    }
}
