/*
 * Carries the one URL string of a résumé's generated PDF; null until set.
 */
package com.melnono.data.user.model;

import java.io.Serializable;

/**
 * 简历PDF地址.
 */
public class ResumesUrlBean implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
