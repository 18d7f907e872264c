/*
 * Holds one handed-in mock or online test for the review list: result id, paper name, score and
 * right rate, counts of right answers and questions, time taken split into hour, minute and second
 * strings, and the submit time. The last two fields are filled locally after parsing, using
 * submit_time, so the list can be grouped by day.
 */
package com.melnono.data.question.model;

import java.io.Serializable;

/**
 * 模考错题: one handed-in mock or online test.
 */
public class MokaoFlawSweeperBean implements Serializable {

    private int testpaper_result_id;
    private String testpaper_name;
    /**
     * A rate can be worked from right_num and question_num, e.g. 18 of 20 is 90%, but the bean
     * keeps score and right_rate as sent strings and computes nothing.
     */
    private String score;
    private String right_rate;
    private int right_num;
    private int question_num;
    /**
     * The duration is three separate strings, so a total in seconds needs each parsed, e.g. 1, 05
     * and 30 give 1*3600 + 5*60 + 30 = 3930.
     */
    private String hour;
    private String minute;
    private String second;
    /**
     * Unix seconds.
     */
    private long submit_time;
    /**
     * Local state: set by QuestionSource on the first paper of each day.
     */
    private boolean showDate;
    /**
     * Local state: the day heading QuestionSource formats from submit_time.
     */
    private String date;

    public int getTestpaper_result_id() {
        return testpaper_result_id;
    }

    public void setTestpaper_result_id(int testpaper_result_id) {
        this.testpaper_result_id = testpaper_result_id;
    }

    public String getTestpaper_name() {
        return testpaper_name;
    }

    public void setTestpaper_name(String testpaper_name) {
        this.testpaper_name = testpaper_name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRight_rate() {
        return right_rate;
    }

    public void setRight_rate(String right_rate) {
        this.right_rate = right_rate;
    }

    public int getRight_num() {
        return right_num;
    }

    public void setRight_num(int right_num) {
        this.right_num = right_num;
    }

    public int getQuestion_num() {
        return question_num;
    }

    public void setQuestion_num(int question_num) {
        this.question_num = question_num;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    /**
     * Seconds since the epoch; multiply by 1000 for java.util.Date.
     */
    public long getSubmit_time() {
        return submit_time;
    }

    public void setSubmit_time(long submit_time) {
        this.submit_time = submit_time;
    }

    public boolean isShowDate() {
        return showDate;
    }

    /**
     * Defaults to false, so only items explicitly marked as the first of their day carry true.
     */
    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    /**
     * Null until set locally; the getter does no formatting of its own from submit_time.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
