package com.wikikii.bannerlib.banner.bean;

/** Stand-in for bannerlib's BannerInfo (library not served): one banner page, the picture to load and its title. */
public class BannerInfo {
    public Object url;
    public String title;

    public BannerInfo(Object url, String title) {
        this.url = url;
        this.title = title;
    }
}
