/*
 * Holds one career talk of the list: id, title, college, address, and date with start and end
 * times, plus a badge picture and a read flag that only the client sets. All values pass through
 * plain getters and setters.
 */
package com.melnono.data.home.model;

import java.io.Serializable;

/**
 * 宣讲会: one campus career talk of the list.
 */
public class CareerTalkBean implements Serializable {

    /**
     * The only numeric key here; it reads 0 when never set.
     */
    private int id;
    private String title;
    private String college;
    private String address;
    /**
     * Date and times are display strings with no numeric form here, unlike the Unix timestamps in
     * CareerTalkDetailsBean, so ordering talks by time needs these parsed.
     */
    private String date;
    private String start_at;
    private String end_at;
    /**
     * Picture URL of the status badge.
     */
    private String badge;
    /**
     * Local state: set once the user has opened this talk from the list.
     */
    private boolean read;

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

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
