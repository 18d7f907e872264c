/*
 * Sends a collect or uncollect request for one career talk and notifies CareerTalkCollectPresenter
 * through the subscriber's requestNext. The response is typed Void, so the presenter callback
 * takes no data. The constructor creates a HomeServer from the context and keeps both presenters
 * for the subscriber.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.CareerTalkCollectPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

// 收藏
public class CareerTalkCollectViewModel extends BaseViewModel<JsonResponse<Void>> {

    private HomeServer server;
    private BasePresenter basePresenter;
    private CareerTalkCollectPresenter presenter;
    public CareerTalkCollectViewModel(Context context,
                                      BasePresenter basePresenter,
                                      CareerTalkCollectPresenter presenter) {
        server = new HomeServer(context);
        this.basePresenter = basePresenter;
        this.presenter = presenter;
    }

    public void goToCareerTalkCollect(String id, String collect) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        // collect is sent exactly as given; no value is checked or converted here.
        params.put("collect", collect);
        // A fresh subscriber per call overwrites the inherited mSubscriber reference.
        mSubscriber = getSub();
        server.goToCareerTalkCollect(mSubscriber, params);
    }

    private Subscriber<JsonResponse<Void>> getSub() {
        // basePresenter is only handed to RXSubscriber's constructor; this class never calls it
        // itself.
        return new RXSubscriber<JsonResponse<Void>, Void>(basePresenter) {
            @Override
            public void requestNext(Void data) {
                // With no presenter the result is ignored.
                if (presenter != null) {
                    presenter.goToCareerTalkCollect();
                }
            }
        };
    }
}
