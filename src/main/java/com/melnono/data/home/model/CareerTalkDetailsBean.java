/*
 * Holds the full details of one career talk: the same display fields as a list entry, plus start
 * and end as Unix seconds, an HTML description, a page link and whether the user has collected it.
 * Values are stored and returned as given, and the display strings and the timestamps are not kept
 * in step.
 */
package com.melnono.data.home.model;

import java.io.Serializable;

/**
 * 宣讲会详情.
 */
public class CareerTalkDetailsBean implements Serializable {

    private String title;
    private String college;
    private String address;
    private String date;
    private String start_at;
    /**
     * The timestamps below count seconds, while Java time APIs take milliseconds, so multiply by
     * 1000 first; e.g. 3,000,000 s gives 3,000,000,000 ms, past the int limit of 2,147,483,647,
     * which is why the product must stay in long.
     */
    private String end_at;
    /**
     * Unix seconds.
     */
    private long start_timestamp;
    /**
     * Unix seconds.
     */
    private long end_timestamp;
    /**
     * HTML.
     */
    private String descriptions;
    private String h5_url;
    /**
     * The accessors isIs_collected and setIs_collected keep the bean property named is_collected.
     */
    private boolean is_collected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStart_at() {
        return start_at;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public void setStart_timestamp(long start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public long getEnd_timestamp() {
        return end_timestamp;
    }

    public void setEnd_timestamp(long end_timestamp) {
        this.end_timestamp = end_timestamp;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public boolean isIs_collected() {
        return is_collected;
    }

    public void setIs_collected(boolean is_collected) {
        this.is_collected = is_collected;
    }
}
