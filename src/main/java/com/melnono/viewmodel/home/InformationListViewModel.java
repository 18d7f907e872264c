/*
 * Fetches paged information lists from two HomeServer endpoints and feeds both into one
 * InformationListPresenter. getDatas sends page, category, title_type, region and an optional bank
 * to getInformationList. getAccDatas sends only page, category and title_type to getAccList. Both
 * create their subscriber with the same getSub, so results from either call arrive at
 * mInformationListPresenter.getList, and the presenter cannot tell them apart by callback. Each
 * call replaces the inherited mSubscriber with its new subscriber.
 */
package com.melnono.viewmodel.home;

import android.content.Context;
import android.text.TextUtils;

import com.melnono.data.home.model.InformationBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.InformationListPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class InformationListViewModel extends BaseViewModel<JsonResponse<List<InformationBean>>> {

    private BasePresenter basePresenter;
    private final HomeServer mServer;
    private InformationListPresenter mInformationListPresenter;


    public InformationListViewModel(Context mContext, BasePresenter basePresenter, InformationListPresenter mInformationListPresenter) {
        this.basePresenter = basePresenter;
        mServer = new HomeServer(mContext);
        this.mInformationListPresenter = mInformationListPresenter;
        this.mContext = mContext;
    }


    public void getDatas(String page, String category, String title_type, String bank, String region) {

        HashMap<String, String> mMap = new HashMap<>();

        mMap.put("page", page);
        mMap.put("category", category);
        mMap.put("title_type", title_type);
        // TextUtils.isEmpty is true for both null and "", so for either value the bank key is left
        // out entirely. The other keys are always put, even when their value is null.
        if (!TextUtils.isEmpty(bank)) {
            mMap.put("bank", bank);
        }
        mMap.put("region", region);
        mSubscriber = getSub();
        mServer.getInformationList(mSubscriber, mMap);
    }

    /**
     * This sends the same parameters as getDatas minus bank and region, to a different endpoint.
     */
    public void getAccDatas(String page, String category, String title_type) {

        HashMap<String, String> mMap = new HashMap<>();

        mMap.put("page", page);
        mMap.put("category", category);
        mMap.put("title_type", title_type);
        mSubscriber = getSub();
        mServer.getAccList(mSubscriber, mMap);
    }

    private Subscriber<JsonResponse<List<InformationBean>>> getSub() {

        return new RXSubscriber<JsonResponse<List<InformationBean>>, List<InformationBean>>(basePresenter) {

            @Override
            public void requestNext(List<InformationBean> informationBeen) {
                // Both request methods share this callback; a null presenter drops the list.
                if (mInformationListPresenter != null) {
                    mInformationListPresenter.getList(informationBeen);
                }
            }
        };
    }
}
