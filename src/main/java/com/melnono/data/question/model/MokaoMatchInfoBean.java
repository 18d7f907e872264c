/*
 * Holds the details of one mock exam event as returned by getMokaoInfo. It shares id, title,
 * province, subject, week, times and join count with the list item, and adds contact fields, an
 * intro and a share link. Getters return fields as stored, so absent strings are null.
 */
package com.melnono.data.question.model;

import java.io.Serializable;

/**
* 模考赛事信息
*/

public class MokaoMatchInfoBean implements Serializable {
    /**
     * Unlike MokaoCompetitionItemBean, no server current_time comes with these times.
     */
    private long end_time;

    private long start_time;

    private String exam_mock_id;

    /**
     * Contact fields stored beside the event data. Like every field here, they read as null when
     * the response omits them.
     */
    private String mobile;

    private String province_name;

    private String subject;

    private String title;

    private String week;

    private String user_join_num;

    private String real_name;

    /**
     * The share link and intro are plain strings, passed through unchanged.
     */
    private String share_url;

    private String intro;


    public long getEnd_time() {
        return end_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public String getExam_mock_id() {
        return exam_mock_id;
    }

    public String getProvince_name() {
        return province_name;
    }
    public String getTitle() {
        return title;
    }

    public String getUser_join_num() {
        return user_join_num;
    }

    public String getWeek() {
        return week;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setExam_mock_id(String exam_mock_id) {
        this.exam_mock_id = exam_mock_id;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_join_num(String user_join_num) {
        this.user_join_num = user_join_num;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getMobile() {
        return mobile;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
