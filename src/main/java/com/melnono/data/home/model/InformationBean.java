/*
 * Holds one news list entry: numeric id, title, keywords, view count and publish time. Accessors
 * pass values through unchanged, so any formatting of click or pubdate happens where the list is
 * shown.
 */
package com.melnono.data.home.model;

import java.io.Serializable;

/**
 * 资讯: one news article of the list.
 */
public class InformationBean implements Serializable {

    /**
     * An int, so a missing id reads as 0 rather than null.
     */
    private int id;
    private String title;
    private String keywords;
    /**
     * View count.
     */
    private int click;
    /**
     * Unix seconds.
     */
    private long pubdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    /**
     * Seconds, not milliseconds: multiply by 1000 before handing it to java.util.Date or similar
     * APIs.
     */
    public long getPubdate() {
        return pubdate;
    }

    public void setPubdate(long pubdate) {
        this.pubdate = pubdate;
    }
}
