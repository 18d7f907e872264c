/*
 * Requests the home label buttons from HomeServer and hands the returned list to a
 * HomeLabelButtonPresenter. getHomeLabelButton builds a fresh subscriber, records it in the
 * inherited mSubscriber field, then passes it to the server, so after each call the field refers
 * to that call's subscriber. The BasePresenter is handed to RXSubscriber, and only requestNext,
 * which reaches the specific presenter, is written here.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.data.home.model.HomeLabelButtonBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.HomeLabelButtonPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class HomeLabelButtonViewModel extends BaseViewModel<JsonResponse<List<HomeLabelButtonBean>>> {

    private BasePresenter basePresenter;
    private final HomeServer mServer;
    private HomeLabelButtonPresenter presenter;


    public HomeLabelButtonViewModel(Context mContext, BasePresenter basePresenter, HomeLabelButtonPresenter presenter) {
        this.basePresenter = basePresenter;
        mServer=new HomeServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }


    public void getHomeLabelButton() {
        // The map stays empty, so no parameters are sent; the server method still takes a map.
        HashMap<String, String> map = new HashMap<>();

        mSubscriber = getSub();
        mServer.getHomeLabelButton(mSubscriber, map);
    }

    private Subscriber<JsonResponse<List<HomeLabelButtonBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<HomeLabelButtonBean>>, List<HomeLabelButtonBean>>(basePresenter) {

            @Override
            public void requestNext(List<HomeLabelButtonBean> homeLabelButtonBeen) {
                // The constructor accepts a null presenter, and in that case the result is
                // dropped.
                if (presenter != null) {
                    presenter.getHomeLabelButton(homeLabelButtonBeen);
                }
            }
        };
    }
}
