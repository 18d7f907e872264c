/*
 * Data for one calendar cell, held in public mutable fields; both flags start false.
 */
package com.melnono.data.home.model;

/**
 * 日历adapter数据
 */

public class SignInCalendarItemBean{

    public String year;
    public String month;
    public int date;

    public boolean monthTag = false;//本月
    public boolean isMark = false;//标记


}
