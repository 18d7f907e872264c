/*
 * Fetches one page of group-buy entries of a given type and passes the list to
 * TospellListPresenter. getTospellList puts page and type into a form map, installs a new
 * subscriber in the inherited mSubscriber field and calls UserServer.getTospellList. The
 * subscriber's requestNext receives a List of TospellListBean and forwards it. page is a String
 * here, so callers convert numbers themselves, unlike UserResumesListViewModel, which takes an
 * int.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.TospellListBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.TospellListPresenter;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class TospellListViewModel extends BaseViewModel<JsonResponse<List<TospellListBean>>> {

    private final UserServer mServer;
    private TospellListPresenter mTospellListPresenter;
    private BasePresenter basePresenter;

    public TospellListViewModel(Context mContext, BasePresenter basePresenter, TospellListPresenter mTospellListPresenter) {
        this.basePresenter = basePresenter;
        mServer = new UserServer(mContext);
        this.mTospellListPresenter = mTospellListPresenter;
        this.mContext = mContext;
    }

    /**
     * 拼团列表
     *
     * @param page 页数
     * @param type 获取的类型
     */
    public void getTospellList(String page, String type) {
        // Both values are put unchecked; for example, page "1" with type "2" is sent as exactly
        // those two strings.
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page);
        map.put("type", type);
        mSubscriber = getSub();
        mServer.getTospellList(mSubscriber, map);
    }

    private Subscriber<JsonResponse<List<TospellListBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<TospellListBean>>, List<TospellListBean>>(basePresenter) {

            @Override
            public void requestNext(List<TospellListBean> tospellListBeen) {
                // This class keeps no list of its own, so each page is delivered on its own
                // exactly as received.
                if (mTospellListPresenter != null) {
                    mTospellListPresenter.getTospellList(tospellListBeen);
                }
            }
        };
    }
}
