/*
 * Fetches hot search terms, optionally narrowed to one course category, and passes the list of
 * strings to GetSearchKeyHotListPresenter. getSearchKeyHotList builds the map, creates a new
 * subscriber and passes both to HomeServer. The list arrives through the subscriber's requestNext.
 */
package com.melnono.viewmodel.home;

import android.content.Context;
import android.text.TextUtils;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.GetSearchKeyHotListPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 描述：热门搜索推荐
 */

public class GetSearchKeyHotListViewModel extends BaseViewModel<JsonResponse<List<String>>> {
    private HomeServer mHomeServer;

    private GetSearchKeyHotListPresenter presenter;
    private BasePresenter basePresenter;

    public GetSearchKeyHotListViewModel(Context mContext, BasePresenter basePresenter, GetSearchKeyHotListPresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        mHomeServer = new HomeServer(mContext);
        this.mContext = mContext;
    }

    public void getSearchKeyHotList(String courseCategory) {
        HashMap<String, String> params = new HashMap<>();
        // TextUtils.isEmpty covers both null and "". courseCategory null or "" sends an empty map,
        // while "3" sends course_category=3.
        if (!TextUtils.isEmpty(courseCategory)) {
            params.put("course_category", courseCategory);
        }
        // The inherited mSubscriber is replaced on each call.
        mSubscriber = getStub();
        mHomeServer.getSearchKeyHotList(mSubscriber, params);
    }

    private Subscriber<JsonResponse<List<String>>> getStub() {
        return new RXSubscriber<JsonResponse<List<String>>, List<String>>(basePresenter) {
            @Override
            public void requestNext(List<String> data) {
                // With a null presenter the terms are ignored.
                if (presenter != null) presenter.getSearchKeyHotList(data);
            }
        };
    }
}
