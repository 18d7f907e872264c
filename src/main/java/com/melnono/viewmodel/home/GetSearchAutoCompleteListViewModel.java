/*
 * Asks HomeServer for autocomplete suggestions for a typed keyword and passes the list of strings
 * to GetSearchAutoCompleteListPresenter. getSearchAutoCompleteList sends position and keyword with
 * a freshly built subscriber. The suggestions arrive through that subscriber's requestNext.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.GetSearchAutoCompleteListPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 描述：搜索自动补全
 */

public class GetSearchAutoCompleteListViewModel extends BaseViewModel<JsonResponse<List<String>>> {
    private HomeServer mHomeServer;

    private GetSearchAutoCompleteListPresenter presenter;
    private BasePresenter basePresenter;

    public GetSearchAutoCompleteListViewModel(Context mContext, BasePresenter basePresenter, GetSearchAutoCompleteListPresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        mHomeServer = new HomeServer(mContext);
        this.mContext = mContext;
    }

    public void getSearchAutoCompleteList(String position,
                                          String search) {
        HashMap<String, String> params = new HashMap<>();
        // Both position and keyword are put even when null or empty. GetSearchKeyHotListViewModel,
        // in contrast, drops an empty course_category.
        params.put("position", position);
        params.put("keyword", search);  //搜索关键字
        // Each call overwrites the inherited mSubscriber.
        mSubscriber = getStub();
        mHomeServer.getSearchAutoCompleteList(mSubscriber, params);
    }

    private Subscriber<JsonResponse<List<String>>> getStub() {
        return new RXSubscriber<JsonResponse<List<String>>, List<String>>(basePresenter) {
            @Override
            public void requestNext(List<String> data) {
                // A null presenter means the suggestions are dropped.
                if (presenter != null) presenter.getSearchAutoCompleteList(data);
            }

        };
    }
}
