/*
 * Asks the server whether a third-party login, identified by its type and openid, already has a
 * bound phone number. The answer bean is forwarded to the presenter's logInUserInfo on the main
 * thread.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.CheckBandPhoneNumBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.CheckBandPhoneNumPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 判断第三方登录是否绑定手机号码
 */
public class CheckBandPhoneNumViewModel extends BaseViewModel<JsonResponse<CheckBandPhoneNumBean>> {
    private UserServer mUserServer;
    private CheckBandPhoneNumPresenter presenter;
    private BasePresenter basePresenter;

    public CheckBandPhoneNumViewModel(Context mContext, BasePresenter mBasePresenter, CheckBandPhoneNumPresenter phoneNumPresenter) {
        this.presenter = phoneNumPresenter;
        this.basePresenter = mBasePresenter;
        mUserServer = new UserServer(mContext);
        this.mContext = mContext;
    }

    /**
     * 判断第三方登录是否绑定手机号码
     *
     * @param type   第三方登录方式
     * @param openId 第三方登录唯一标识
     */
    public void checkBandPhoneNum(String type, String openId) {
        HashMap<String, String> map = new HashMap<>();
        // Both entries are put even when null; openId is sent under the lower-case key openid,
        // giving a string such as CHECK_BAND_PHONENUM followed by the two entries in JSON.
        map.put("type", type);
        map.put("openid", openId);

        mSubscriber = getStub();
        mUserServer.checkBandPhoneNum(mSubscriber, map);
    }

    private Subscriber<JsonResponse<CheckBandPhoneNumBean>> getStub() {
        return new RXSubscriber<JsonResponse<CheckBandPhoneNumBean>, CheckBandPhoneNumBean>(basePresenter) {
            @Override
            public void requestNext(CheckBandPhoneNumBean mList) {
                // Although it is named mList, the argument is a single CheckBandPhoneNumBean,
                // handed to logInUserInfo; with a null presenter it is dropped.
                if (presenter != null) {
                    presenter.logInUserInfo(mList);
                }
            }
        };
    }
}
