/*
 * Binds a study card number through UserServer and notifies the presenter once the server accepts
 * it; the response carries no payload, only success or failure.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.BindStudyCardPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 绑定学习卡viewmodel，controller 用户中心
 */
public class BindStudyCardViewModel extends BaseViewModel<JsonResponse<Void>> {

    private BindStudyCardPresenter presenter;
    private BasePresenter basePresenter;
    private UserServer mUserServer;

    public BindStudyCardViewModel(Context mContext, BasePresenter mBasePresenter, BindStudyCardPresenter mPresenter) {
        this.presenter = mPresenter;
        this.basePresenter = mBasePresenter;
        this.mUserServer = new UserServer(mContext);
        this.mContext = mContext;
    }

    public void bindStudyCard(String cardNumber) {
        HashMap<String, String> hashMap = new HashMap<>();
        // cardNumber goes under the key card_number and is sent as given, including null or empty,
        // since nothing checks it here.
        hashMap.put("card_number", cardNumber);
        mSubscriber = getSub();
        mUserServer.bindStudyCard(mSubscriber, hashMap);
    }

    private Subscriber<JsonResponse<Void>> getSub() {
        // With a Void payload, requestNext only signals success, so the presenter's bindStudyCard
        // takes no arguments.
        return new RXSubscriber<JsonResponse<Void>, Void>(basePresenter) {
            @Override
            public void requestNext(Void nothing) {
                if (presenter != null) {
                    presenter.bindStudyCard();
                }
            }
        };
    }
}
