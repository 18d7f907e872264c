/*
 * Describes one face-to-face course for a list row: its id, title, time, subjects and price range.
 * Every value except id is a string, so nothing here parses, formats or computes.
 */
package com.melnono.data.course.model;

import java.io.Serializable;

/**
 * 面授课程: a face-to-face course of a branch school, with its price range.
 */
public class ContactCourseBean implements Serializable {

    private int id;
    private String title;
    private String time;
    private String subjects;
    /**
     * The prices stay strings and keep the text as sent. Compared as strings, "100" sorts before
     * "20", so convert both to numbers before comparing or ordering.
     */
    private String min_price;
    private String max_price;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSubjects() {
        return subjects;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getMax_price() {
        return max_price;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }
}
