package com.melnono.data.course.model;

import java.io.Serializable;

/**
 * 学习日历: one day of the purchased-course calendar. date is yyyy-MM-dd; status is the
 * mark shown for that day.
 */
public class BuyCourseCalendarBean implements Serializable {

    private String date;
    private String status;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
