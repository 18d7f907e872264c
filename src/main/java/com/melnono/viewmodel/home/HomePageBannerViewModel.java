/*
 * Fetches the banners for one position from HomeServer and delivers them to a
 * HomePageBannerPresenter. The caller's position string becomes the single "position" entry.
 * getBannerList then creates a new RXSubscriber tied to the BasePresenter, stores it in the
 * inherited mSubscriber and starts the server request with it. Results reach the banner presenter
 * through requestNext, and only when that presenter was given.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.data.home.model.HomePageBannerBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.HomePageBannerPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class HomePageBannerViewModel extends BaseViewModel<JsonResponse<List<HomePageBannerBean>>> {

    private BasePresenter basePresenter;
    private final HomeServer mServer;
    private HomePageBannerPresenter mHomePageBannerPresenter;


    public HomePageBannerViewModel(Context mContext, BasePresenter basePresenter, HomePageBannerPresenter homePageBannerPresenter) {
        this.basePresenter = basePresenter;
        mServer = new HomeServer(mContext);
        this.mHomePageBannerPresenter = homePageBannerPresenter;
        this.mContext = mContext;
    }


    /**
     * 获取banner list
     *
     * @param position banner位置
     */
    public void getBannerList(String position) {
        HashMap<String, String> map = new HashMap<>();
        // The position is stored as given; a null position becomes a null value, since HashMap
        // accepts null values.
        map.put("position", position);

        // This is assigned before the server call, so mSubscriber already refers to this request's
        // subscriber when the request starts.
        mSubscriber = getSub();
        mServer.getBannerList(mSubscriber, map);
    }

    private Subscriber<JsonResponse<List<HomePageBannerBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<HomePageBannerBean>>, List<HomePageBannerBean>>(basePresenter) {

            @Override
            public void requestNext(List<HomePageBannerBean> homePageBannerBeen) {
                // This step is skipped when no banner presenter was passed in.
                if (mHomePageBannerPresenter != null) {
                    mHomePageBannerPresenter.getBannerList(homePageBannerBeen);
                }
            }
        };
    }
}
