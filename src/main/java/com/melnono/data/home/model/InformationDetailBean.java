/*
 * Holds the full view of one news article: title, source, publish time, the HTML body and an
 * h5_url. Fields are stored as given; nothing escapes the body or converts pubdate.
 */
package com.melnono.data.home.model;

import java.io.Serializable;

/**
 * 资讯详情.
 */
public class InformationDetailBean implements Serializable {

    private String title;
    private String source;
    /**
     * Unix seconds.
     */
    private long pubdate;
    /**
     * HTML.
     */
    private String body;
    /**
     * Kept alongside body; the bean holds both and does not choose between them.
     */
    private String h5_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * In seconds, like the list entry's pubdate, so scale by 1000 for millisecond date APIs.
     */
    public long getPubdate() {
        return pubdate;
    }

    public void setPubdate(long pubdate) {
        this.pubdate = pubdate;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }
}
