/*
 * Requests one page of free information filtered by type, region and title type, and passes the
 * List<FreeInfoBean> to FreeInfoPresenter. getFreeInfoList copies its four arguments into a map,
 * builds a new subscriber and passes both to HomeServer.getFreeInfoList. The subscriber later
 * hands the list to requestNext.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.data.home.model.FreeInfoBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.FreeInfoPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class FreeInfoViewModel extends BaseViewModel<JsonResponse<List<FreeInfoBean>>> {


    private final HomeServer mServer;
    private BasePresenter basePresenter;
    private FreeInfoPresenter mFreeInfoPresenter;

    public FreeInfoViewModel(Context mContext,
                                           BasePresenter basePresenter,
                                           FreeInfoPresenter presenter) {
        this.basePresenter = basePresenter;
        mServer = new HomeServer(mContext);
        this.mFreeInfoPresenter = presenter;
        this.mContext = mContext;
    }

    public void getFreeInfoList(String type,
                                String region,
                                String page,
                                String titleType) {
        HashMap<String, String> params = new HashMap<>();
        // Every value is put unconditionally, so a null filter is sent as a null map entry rather
        // than being left out.
        params.put("type", type);
        params.put("region", region);
        params.put("page", page);
        // The parameter titleType is sent under the key title_type.
        params.put("title_type", titleType);
        // The inherited mSubscriber is overwritten on every call.
        mSubscriber = getSub();
        mServer.getFreeInfoList(mSubscriber, params);
    }

    private Subscriber<JsonResponse<List<FreeInfoBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<FreeInfoBean>>, List<FreeInfoBean>>(basePresenter) {
            @Override
            public void requestNext(List<FreeInfoBean> data) {
                // With a null presenter the list is discarded.
                if (mFreeInfoPresenter != null) mFreeInfoPresenter.getFreeInfoList(data);
            }
        };
    }
}
