/*
 * Holds what the app shares of itself: a type that picks the form, then the title, description,
 * page link and thumbnail for a link share, and a picture address for an image share. Fields are
 * independent; nothing checks that the ones needed for the type are set.
 */
package com.melnono.data.user.model;

import java.io.Serializable;

/**
 * 分享APP: type "h5" shares a link (title, desc, h5_url, image_url), "pic" shares pic_url.
 */
public class AppShareBean implements Serializable {

    /**
     * Null until set; compare with "h5".equals(type) so a missing type does not throw.
     */
    private String type;
    private String title;
    private String desc;
    private String h5_url;
    private String image_url;
    private String pic_url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
