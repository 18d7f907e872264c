/*
 * Fetches an answer report for one test-paper result and passes the decoded AnswerReportBean to
 * AnswerReportPresenter. The constructor builds its own HomeServer from the context and keeps both
 * presenters. getAnswerReport packs the three identifiers into a map, creates a fresh subscriber
 * and gives both to HomeServer.getReport. The payload comes back later through that subscriber's
 * requestNext, not through a return value.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.data.home.model.AnswerReportBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.AnswerReportPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class AnswerReportViewModel extends BaseViewModel<JsonResponse<AnswerReportBean>> {
    private HomeServer mHomeServer;
    private AnswerReportPresenter presenter;
    private BasePresenter basePresenter;

    public AnswerReportViewModel(Context mContext, BasePresenter basePresenter, AnswerReportPresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        mHomeServer = new HomeServer(mContext);
        this.mContext = mContext;
    }


    public void getAnswerReport(String library_id, String testpaper_result_id, String testpaper_type) {
        // Each argument goes under its own snake_case key. It is put even when null, since HashMap
        // accepts null values.
        HashMap<String, String> params = new HashMap<>();
        params.put("library_id", library_id);
        params.put("testpaper_result_id", testpaper_result_id);
        params.put("testpaper_type", testpaper_type);
        // Every call replaces the inherited mSubscriber with a new subscriber, so that field only
        // refers to the latest request.
        mSubscriber = getStub();
        mHomeServer.getReport(mSubscriber, params);
    }

    private Subscriber<JsonResponse<AnswerReportBean>> getStub() {
        return new RXSubscriber<JsonResponse<AnswerReportBean>, AnswerReportBean>(basePresenter) {
            @Override
            public void requestNext(AnswerReportBean data) {
                // With a null presenter the report is silently dropped.
                if (presenter != null) presenter.getAnswerReport(data);
            }
        };
    }
}
