/*
 * Sends a phone-binding request for a third-party account and passes the returned BaseInfoBean to
 * the presenter. The request carries the platform openid, the mobile number, a type and a
 * verification code, plus a separate token.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.BaseInfoBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.BindUserPhonePresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 绑定用户手机号码
 */
public class BindUserPhoneViewModel extends BaseViewModel<JsonResponse<BaseInfoBean>> {
    private final UserServer mServer;
    private BindUserPhonePresenter presenter;
    private BasePresenter mBasePresenter;

    public BindUserPhoneViewModel(Context mContext, BasePresenter basePresenter, BindUserPhonePresenter phonePresenter) {
        this.mContext = mContext;
        this.presenter = phonePresenter;
        this.mBasePresenter = basePresenter;
        mServer = new UserServer(mContext);
    }

    /**
     * 绑定手机号码
     *
     * @param openid     平台用户唯一性标识
     * @param mobile     手机号码
     * @param type
     * @param verifyCode 验证码
     * @param token
     */
    public void getCheckBindPhone(String openid, String mobile, String type, String verifyCode, String token) {
        // All four entries are put without checks, so null values are sent too; verifyCode goes
        // under the key verify_code.
        HashMap<String, String> map = new HashMap<>();
        map.put("openid", openid);
        map.put("mobile", mobile);
        map.put("type", type);
        map.put("verify_code", verifyCode);

        mSubscriber = getSub();
        // token stays out of the map and goes to goToBindUserPhone as its own argument, so it does
        // not appear in the JSON string built there.
        mServer.goToBindUserPhone(mSubscriber, map, token);
    }

    private Subscriber<JsonResponse<BaseInfoBean>> getSub() {
        return new RXSubscriber<JsonResponse<BaseInfoBean>, BaseInfoBean>(mBasePresenter) {
            @Override
            public void requestNext(BaseInfoBean bindInfoBean) {
                // The presenter receives the BaseInfoBean from the response; with a null presenter
                // it is dropped.
                if (presenter != null) {
                    presenter.bindUserPhone(bindInfoBean);
                }
            }
        };
    }
}
