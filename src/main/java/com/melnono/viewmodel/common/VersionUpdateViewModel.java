/*
 * Checks for an app version update through CommonServer, sending no parameters, and passes the
 * returned UpdateBean to the VersionUpdatePresenter. goToVersionUpdate sets the inherited
 * mSubscriber to a new subscriber before starting the request, replacing any earlier one.
 */
package com.melnono.viewmodel.common;

import android.content.Context;

import com.melnono.data.common.model.UpdateBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.common.presenter.VersionUpdatePresenter;
import com.melnono.viewmodel.server.CommonServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 版本更新
 */

public class VersionUpdateViewModel extends BaseViewModel<JsonResponse<UpdateBean>> {
    private CommonServer mCommonServer;
    private VersionUpdatePresenter presenter;
    private BasePresenter basePresenter;

    /**
     * Only presenter receives results; basePresenter is handed to each RXSubscriber.
     */
    public VersionUpdateViewModel(Context mContext, BasePresenter basePresenter, VersionUpdatePresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        mCommonServer = new CommonServer(mContext);
        this.mContext = mContext;
    }

    public void goToVersionUpdate() {
        HashMap<String, String> map = new HashMap<>();
        mSubscriber = getSendSubscriber();
        mCommonServer.goToVersionUpdate(mSubscriber, map);
    }

    private Subscriber<JsonResponse<UpdateBean>> getSendSubscriber() {
        return new RXSubscriber<JsonResponse<UpdateBean>, UpdateBean>(basePresenter) {
            @Override
            public void requestNext(UpdateBean aBoolean) {
                if (presenter != null) {
                    presenter.goToVersionUpdate(aBoolean);
                }
            }
        };
    }
}
