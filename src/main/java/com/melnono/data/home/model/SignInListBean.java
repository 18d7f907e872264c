/*
 * Holds one sign-in list entry that pairs an all_days count with a date kept as a string, so any
 * date comparison needs parsing first.
 */
package com.melnono.data.home.model;

import java.io.Serializable;

/**
 * 本月所有签到日期 响应数据
 */
public class SignInListBean  implements Serializable{

    private int all_days;
    private String date;

    public int getAll_days() {
        return all_days;
    }

    public void setAll_days(int all_days) {
        this.all_days = all_days;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
