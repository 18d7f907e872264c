package com.melnono.data.home.model;

import java.io.Serializable;

/**
 * 在线测试: one online assessment test of the list.
 */
public class OnlineTestBean implements Serializable {

    private int id;
    private String title;
    private int user_join_num;
    /**
     * Unix seconds.
     */
    private long created_at;
    /**
     * Local state: set by HomeSource on the first test of each day.
     */
    private boolean showDate;
    /**
     * Local state: the day heading HomeSource formats from created_at.
     */
    private String dateStr;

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

    public int getUser_join_num() {
        return user_join_num;
    }

    public void setUser_join_num(int user_join_num) {
        this.user_join_num = user_join_num;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }
}
