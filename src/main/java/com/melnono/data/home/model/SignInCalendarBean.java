/*
 * Holds a sign-in calendar response: a total day count, a share link and a list of month entries.
 * Each month entry names a year and a month and carries an integer list of days. Accessors are
 * plain and do no validation.
 */
package com.melnono.data.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * 日历 响应数据
 */

public class SignInCalendarBean implements Serializable {
    /**
     * A primitive int, so it reads 0 until it is set.
     */
    private int all_days;
    private List<SignInCalendarMonthBean> year_array;
    private String share_url;

    public void setAll_days(int all_days) {
        this.all_days = all_days;
    }

    public int getAll_days() {
        return all_days;
    }


    public List<SignInCalendarMonthBean> getYear_array() {
        return year_array;
    }

    public void setYear_array(List<SignInCalendarMonthBean> year_array) {
        this.year_array = year_array;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing
     * SignInCalendarBean, and serializing one also writes that outer bean.
     */
    public class SignInCalendarMonthBean implements Serializable{
        private String year;
        private String month;
        /**
         * Year and month are strings while days are Integer values, so comparing against a numeric
         * date means parsing those two fields first.
         */
        private List<Integer> day;

        public void setYear(String year) {
            this.year = year;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setDay(List<Integer> day) {
            this.day = day;
        }

        public String getYear() {
            return year;
        }

        public String getMonth() {
            return month;
        }

        public List<Integer> getDay() {
            return day;
        }
    }
}
