package com.melnono.appjlr.jpush.bean;

/**
 * Extra data of a push notification (EXTRA_EXTRA, parsed with fastjson): the business type of the
 * message and the action link opened when the notification is tapped.
 */
public class JPushBean {

    private int biz_type;
    private String action;

    public int getBiz_type() {
        return biz_type;
    }

    public void setBiz_type(int biz_type) {
        this.biz_type = biz_type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
