/*
 * Callback contract with one method that receives the loaded HomePageBannerBean entries as one
 * list.
 */
package com.melnono.viewmodel.home.presenter;

import com.melnono.data.home.model.HomePageBannerBean;

import java.util.List;

/**
 * 首页课程Banner
 */
public interface HomePageBannerPresenter {
    void getBannerList(List<HomePageBannerBean> bannerList);
}
