package com.melnono.data.home.model;

import java.io.Serializable;

/**
 * 消息: one course or system message.
 */
public class MessageBean implements Serializable {

    private int id;
    private String biz_type;
    private String content;
    /**
     * Unix seconds.
     */
    private long created_at;
    /**
     * Local state: set by HomeSource on the first message of each day.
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

    public String getBiz_type() {
        return biz_type;
    }

    public void setBiz_type(String biz_type) {
        this.biz_type = biz_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
