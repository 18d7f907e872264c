/*
 * Describes one home page banner: the image drawn, a separate background image and an action link.
 * All three are strings that stay null until set; no accessor checks or changes them.
 */
package com.melnono.data.home.model;

import java.io.Serializable;

/**
 * 首页Banner.
 */
public class HomePageBannerBean implements Serializable {

    private String image_url;
    private String bg_image_url;
    private String action_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getBg_image_url() {
        return bg_image_url;
    }

    public void setBg_image_url(String bg_image_url) {
        this.bg_image_url = bg_image_url;
    }

    public String getAction_url() {
        return action_url;
    }

    public void setAction_url(String action_url) {
        this.action_url = action_url;
    }
}
