/*
 * Carries one class's detail data: title, type, a QQ group record and three schedule lists of the
 * same ClassDetailsScheduleBean type for live, playback and video entries. Every field is plain
 * state set and read through getters and setters. List getters return the held list itself rather
 * than a copy, so edits made through them change the bean.
 */
package com.melnono.data.course.model;

import java.io.Serializable;
import java.util.List;

public class ClassDetailsBean implements Serializable {


    /**
     * title : 2017十万元面授基础班
     * qq_group : {"number":"000000","ios_key":"IOS_KEY_PLACEHOLDER","android_key":"ANDROID_KEY_PLACEHOLDER"}
     * type : course
     * live_schedule : [{"live_record_id":12,"status":"completed","date":"2017-11-14","time":"14:00~16:00"},{"live_record_id":13,"status":"live","date":"2017-11-15","time":"09:46~12:00"},{"live_record_id":14,"status":"completed","date":"2017-11-15","time":"13:13~15:13"},{"live_record_id":15,"status":"pending","date":"2017-11-16","time":"09:23~12:23"},{"live_record_id":16,"status":"pending","date":"2017-11-16","time":"13:25~15:25"},{"live_record_id":17,"status":"pending","date":"2017-11-27","time":"18:59~20:59"},{"live_record_id":18,"status":"pending","date":"2017-11:18","time":"19:43~20:43"}]
     * playback_schedule : []
     * video_schedule : []
     */

    private int id;
    private String title;
    /**
     * Null until setQq_group runs, so reading the number or either key needs a null check first.
     */
    private QqGroupBean qq_group;
    private String type;
    /**
     * All three schedule lists share one element type; in the sample only live_schedule has
     * entries (seven, each with a live_record_id, status, date and time range), while
     * playback_schedule and video_schedule are empty arrays.
     */
    private List<ClassDetailsScheduleBean> live_schedule;
    private List<ClassDetailsScheduleBean> playback_schedule;
    private List<ClassDetailsScheduleBean> video_schedule;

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

    public QqGroupBean getQq_group() {
        return qq_group;
    }

    public void setQq_group(QqGroupBean qq_group) {
        this.qq_group = qq_group;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ClassDetailsScheduleBean> getLive_schedule() {
        return live_schedule;
    }

    public void setLive_schedule(List<ClassDetailsScheduleBean> live_schedule) {
        this.live_schedule = live_schedule;
    }

    public List<ClassDetailsScheduleBean> getPlayback_schedule() {
        return playback_schedule;
    }

    public void setPlayback_schedule(List<ClassDetailsScheduleBean> playback_schedule) {
        this.playback_schedule = playback_schedule;
    }

    public List<ClassDetailsScheduleBean> getVideo_schedule() {
        return video_schedule;
    }

    public void setVideo_schedule(List<ClassDetailsScheduleBean> video_schedule) {
        this.video_schedule = video_schedule;
    }

    /**
     * Implements Serializable as well, because serializing a ClassDetailsBean also writes the
     * QqGroupBean it references.
     */
    public static class QqGroupBean implements Serializable {
        /**
         * number : 000000
         * ios_key : IOS_KEY_PLACEHOLDER
         * android_key : ANDROID_KEY_PLACEHOLDER
         */

        private String number;
        /**
         * One key per platform, each stored and returned unchanged.
         */
        private String ios_key;
        private String android_key;

        /**
         * The number is a String, so a value such as 000000 keeps its leading zeros, which an
         * integer field would drop.
         */
        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getIos_key() {
            return ios_key;
        }

        public void setIos_key(String ios_key) {
            this.ios_key = ios_key;
        }

        public String getAndroid_key() {
            return android_key;
        }

        public void setAndroid_key(String android_key) {
            this.android_key = android_key;
        }
    }
}
