/*
 * Fetches the app share content without parameters and passes the resulting AppShareBean to the
 * share presenter. The request runs through UserServer.shareApp, whose pipeline delivers the bean
 * on the main thread.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.AppShareBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.AppSharePresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * app分享
 */
public class AppShareViewModel extends BaseViewModel<JsonResponse<AppShareBean>> {
    private UserServer mUserServer;
    private AppSharePresenter presenter;
    private BasePresenter basePresenter;

    public AppShareViewModel(Context mContext, BasePresenter mBasePresenter, AppSharePresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = mBasePresenter;
        mUserServer = new UserServer(mContext);
        this.mContext = mContext;
    }

    /**
     * 分享
     */
    public void shareApp() {
        // The map stays empty, so fastjson writes it as {} and the request string is APP_SHARE
        // followed by {}.
        HashMap<String, String> map = new HashMap<>();

        mSubscriber = getStub();
        mUserServer.shareApp(mSubscriber, map);
    }

    private Subscriber<JsonResponse<AppShareBean>> getStub() {
        return new RXSubscriber<JsonResponse<AppShareBean>, AppShareBean>(basePresenter) {
            @Override
            public void requestNext(AppShareBean bean) {
                // With a null presenter the bean is received and discarded.
                if (presenter != null) {
                    presenter.shareApp(bean);
                }
            }
        };
    }
}
