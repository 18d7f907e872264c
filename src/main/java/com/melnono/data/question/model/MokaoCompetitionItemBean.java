/*
 * Describes one item of the online mock exam list as plain serializable fields with getters and
 * setters. Times are longs, while counts and names are strings. Unlike the null-to-empty getters
 * in other beans here, every getter returns the field as stored, so unset strings read as null.
 */
package com.melnono.data.question.model;

import java.io.Serializable;

/**
* 在线模考列表项
*/

public class MokaoCompetitionItemBean implements Serializable {

    /**
     * A numeric status paired with status_title, the text for it; what each number means is not
     * defined here.
     */
    private int status;

    /**
     * Sent with start_time and end_time so all three can be compared on the server's clock rather
     * than the device's. The unit shared by the three is not fixed in this class.
     */
    private long current_time;//服务器当前时间

    private String image;//图片

    private String status_title;//状态标题

    private long end_time;//截止时间

    private long start_time;//模考开始时间

    /**
     * The id is kept as a String here, as in MokaoMatchInfoBean.
     */
    private String exam_mock_id;

    private String province_name;

    private String title;//标题

    /**
     * The participant count is a String, so it must be parsed before any arithmetic.
     */
    private String user_join_num;//参与人数

    /**
     * These two limits are ints with no unit stated. Both default to 0 when absent.
     */
    private int before_exam_time_limit;

    private int after_exam_time_limit;

    private String week;

    private String subject;

    /**
     * Same field name as in HandInQuestionBean; 0 when unset.
     */
    private int testpaper_result_id;


    public void setWeek(String week) {
        this.week = week;
    }

    public void setUser_join_num(String user_join_num) {
        this.user_join_num = user_join_num;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setExam_mock_id(String exam_mock_id) {
        this.exam_mock_id = exam_mock_id;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getWeek() {
        return week;
    }

    public String getUser_join_num() {
        return user_join_num;
    }

    public String getTitle() {
        return title;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getExam_mock_id() {
        return exam_mock_id;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getAfter_exam_time_limit() {
        return after_exam_time_limit;
    }

    public int getBefore_exam_time_limit() {
        return before_exam_time_limit;
    }

    public int getStatus() {
        return status;
    }

    public long getCurrent_time() {
        return current_time;
    }

    public String getImage() {
        return image;
    }

    public String getStatus_title() {
        return status_title;
    }

    public void setAfter_exam_time_limit(int after_exam_time_limit) {
        this.after_exam_time_limit = after_exam_time_limit;
    }

    public void setBefore_exam_time_limit(int before_exam_time_limit) {
        this.before_exam_time_limit = before_exam_time_limit;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatus_title(String status_title) {
        this.status_title = status_title;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public int getTestpaper_result_id() {
        return testpaper_result_id;
    }

    public void setTestpaper_result_id(int testpaper_result_id) {
        this.testpaper_result_id = testpaper_result_id;
    }
}
