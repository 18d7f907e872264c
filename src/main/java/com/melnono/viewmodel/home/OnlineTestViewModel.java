/*
 * Loads online test lists for a library, page and tag from HomeServer and passes them to an
 * OnlineTestListPresenter. getTestList places its three strings into the map under library_id,
 * page and tag_id. It then assigns a new subscriber to the inherited mSubscriber and starts
 * getOnlineTestList with it. requestNext forwards the list only when a presenter was supplied.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.data.home.model.OnlineTestBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.OnlineTestListPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class OnlineTestViewModel extends BaseViewModel<JsonResponse<List<OnlineTestBean>>> {

    private BasePresenter basePresenter;
    private final HomeServer mServer;
    private OnlineTestListPresenter mOnlineTestListPresenter;

    public OnlineTestViewModel(Context mContext, BasePresenter basePresenter, OnlineTestListPresenter onlineTestListPresenter) {
        this.basePresenter = basePresenter;
        mServer = new HomeServer(mContext);
        this.mOnlineTestListPresenter = onlineTestListPresenter;
        this.mContext = mContext;
    }


    public void getTestList(String library_id, String page, String tag_id) {
        HashMap<String, String> map = new HashMap<>();
        // All three values are put as given, with no check for null or empty, and page stays a
        // string.
        map.put("library_id", library_id);
        map.put("page", page);
        map.put("tag_id", tag_id);
        mSubscriber = getSub();
        mServer.getOnlineTestList(mSubscriber, map);
    }

    private Subscriber<JsonResponse<List<OnlineTestBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<OnlineTestBean>>, List<OnlineTestBean>>(basePresenter) {
            @Override
            public void requestNext(List<OnlineTestBean> homeTestBeen) {
                // When no presenter was supplied, the list is dropped.
                if (mOnlineTestListPresenter != null) {
                    mOnlineTestListPresenter.getTestList(homeTestBeen);
                }
            }
        };
    }
}
