package com.wikikii.bannerlib.banner.listener;

import com.wikikii.bannerlib.banner.bean.BannerInfo;

import java.util.ArrayList;

/** Stand-in for bannerlib's banner click listener (library not served): index into the banner list. */
public interface OnBannerItemClickListener {
    void onBannerClick(int index, ArrayList<BannerInfo> banner);
}
