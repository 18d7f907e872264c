/*
 * Looks up logistics information for the given sn through UserServer and passes the returned
 * LogisticsInfoBean to its presenter. getLogisticsInfo builds the request map, stores a new
 * subscriber from getStub in the inherited mSubscriber field, and starts the call.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.LogisticsInfoBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.LogisticsInfoPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class LogisticsInfoViewModel extends BaseViewModel<JsonResponse<LogisticsInfoBean>> {

    private LogisticsInfoPresenter presenter;

    private BasePresenter basePresenter;

    private UserServer mUserServer;

    public LogisticsInfoViewModel(Context mContext, BasePresenter basePresenter, LogisticsInfoPresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        mUserServer = new UserServer(mContext);
        this.mContext = mContext;
    }

    public void getLogisticsInfo(String sn) {
        HashMap<String, String> map = new HashMap<>();
        // sn is put even when null or empty; unlike the optional fields elsewhere in this package,
        // it is not checked with TextUtils.isEmpty.
        map.put("sn", sn);
        mSubscriber = getStub();
        mUserServer.getLogisticsInfo(mSubscriber, map);
    }

    private Subscriber<JsonResponse<LogisticsInfoBean>> getStub() {
        return new RXSubscriber<JsonResponse<LogisticsInfoBean>, LogisticsInfoBean>(basePresenter) {
            @Override
            public void requestNext(LogisticsInfoBean result) {
                // The presenter is read at callback time; if it was passed as null, the result is
                // discarded.
                if (presenter != null) {
                    presenter.getLogisticsInfo(result);
                }
            }
        };
    }


}
