/*
 * Loads the details of one career talk by id and forwards the CareerTalkDetailsBean to
 * CareerTalkDetailsPresenter. getCareerTalkDetails builds a one-entry map, creates a new
 * subscriber and passes both to HomeServer. The subscriber, built around basePresenter, later
 * hands the payload to requestNext.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.data.home.model.CareerTalkDetailsBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.CareerTalkDetailsPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class CareerTalkDetailsViewModel extends BaseViewModel<JsonResponse<CareerTalkDetailsBean>> {
    private HomeServer mHomeServer;
    private CareerTalkDetailsPresenter presenter;
    private BasePresenter basePresenter;

    public CareerTalkDetailsViewModel(Context mContext, BasePresenter basePresenter, CareerTalkDetailsPresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        mHomeServer = new HomeServer(mContext);
        this.mContext = mContext;
    }

    public void getCareerTalkDetails(String id) {
        HashMap<String, String> params = new HashMap<>();
        // The map holds only id. A null id is still put, because HashMap allows null values.
        params.put("id", id);
        // The inherited mSubscriber is replaced on each call and points at the newest request.
        mSubscriber = getStub();
        mHomeServer.getCareerTalkDetails(mSubscriber, params);
    }

    private Subscriber<JsonResponse<CareerTalkDetailsBean>> getStub() {
        return new RXSubscriber<JsonResponse<CareerTalkDetailsBean>, CareerTalkDetailsBean>(basePresenter) {
            @Override
            public void requestNext(CareerTalkDetailsBean data) {
                // A null presenter discards the details.
                if (presenter != null) presenter.getCareerTalkDetails(data);
            }
        };
    }
}
