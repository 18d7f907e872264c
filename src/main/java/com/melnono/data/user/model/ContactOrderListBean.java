package com.melnono.data.user.model;

import java.io.Serializable;

/**
 * 面授订单: a face-to-face course the user asked to be contacted about; url is its H5 page.
 */
public class ContactOrderListBean implements Serializable {

    private String title;
    private String time;
    private String subjects;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSubjects() {
        return subjects;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
