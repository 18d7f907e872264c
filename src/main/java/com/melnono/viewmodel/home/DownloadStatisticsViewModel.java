/*
 * Reports a download of one resource and notifies DownloadStatisticsPresenter through the
 * subscriber's requestNext. The response is typed Void, so no data reaches the presenter. The
 * constructor creates the HomeServer and keeps basePresenter only to build the subscriber.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.DownloadStatisticsPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class DownloadStatisticsViewModel extends BaseViewModel<JsonResponse<Void>> {

    private HomeServer server;
    private BasePresenter basePresenter;
    private DownloadStatisticsPresenter presenter;
    public DownloadStatisticsViewModel(Context context,
                                       BasePresenter basePresenter,
                                       DownloadStatisticsPresenter presenter) {
        server = new HomeServer(context);
        this.basePresenter = basePresenter;
        this.presenter = presenter;
    }
    public void downloadStatistics(String resource_id) {
        HashMap<String, String> params = new HashMap<>();
        // resource_id is the only parameter and is put even when null.
        params.put("resource_id", resource_id);
        // Each call replaces the inherited mSubscriber.
        mSubscriber = getSub();
        server.downloadStatistics(mSubscriber, params);
    }

    private Subscriber<JsonResponse<Void>> getSub() {
        return new RXSubscriber<JsonResponse<Void>, Void>(basePresenter) {
            @Override
            public void requestNext(Void data) {
                // Without a presenter the callback is skipped.
                if (presenter != null) {
                    presenter.downloadStatistics();
                }
            }
        };
    }
}
