/*
 * Stores one bought course or book and, through MultiItemEntity, reports its item type so a
 * multi-type adapter can choose a layout per row. getItemType holds the only logic: it maps the
 * is_book flag to BOOK or COURSE. Everything else is plain state set from the server record and
 * returned as stored.
 */
package com.melnono.data.course.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melnono.data.home.model.TeachersBean;

import java.io.Serializable;
import java.util.List;

/**
 * 个人中心
 * 我购买的课程
 */

public class MyBuyCourseListBean implements Serializable, MultiItemEntity {


    /**
     * Item type values returned by getItemType; any code that compares the item type against 1 or
     * 2 depends on these exact values.
     */
    public static final int COURSE = 1;
    public static final int BOOK = 2;

    /**
     * course_picture : 封面图片1
     * live_tab_status : 1
     * playback_tab_status : 1
     * video_tab_status : 1
     * teachers : [{"id":2939,"nickname":"教师甲","name":"教师甲","profile":"http://cdn.example/tiku/misc/avatar/w300/h300/d5c03e1f8bfb471329a2dd0b20a425b8.jpg"},{"id":12521,"nickname":"教务主管","name":"教师乙","profile":"http://cdn.example/tiku/misc/avatar/w300/h300/cb29a3b3aa1500d2e6425453c56ddd30.jpg"}]
     * id : 1062092
     * cover : http://cdn.example/ava_hd/createid/wxh/all/0/biaoti/all/20-2017-10-30.jpg
     * title : 2018国考省考讲座系列直播
     * duration : 2019-02-05~2018-02-05
     * course_type : f
     * type : course
     * sticky : 1496208610
     * task_num : 0
     * sold_type : ["广告","联网直播","政论"]
     * course_num : 45
     * course_title : 分论点划分训练【第28课】
     * learn_progress : 34
     * <p>
     * is_book : true
     */

    private String course_picture;
    /**
     * The three tab statuses start at 1, so a record that never sets them reads 1 rather than the
     * int default 0; CourseDetailsBean leaves its matching fields at 0.
     */
    private int live_tab_status = 1;
    private int playback_tab_status = 1;
    private int video_tab_status = 1;
    /**
     * A String here, though the sample value 1062092 is numeric and CourseDetailsBean keeps id as
     * an int; compare it as text or parse it first.
     */
    private String id;
    private String cover;
    private String title;
    private String duration;
    private String course_type;
    private String type;
    /**
     * An int: the sample 1496208610 fits below Integer.MAX_VALUE, 2147483647; no meaning is
     * applied to it in this class.
     */
    private int sticky;
    private int task_num;
    /**
     * A list of label strings; the sample has three entries.
     */
    private List<String> sold_type;
    private int course_num;
    private String course_title;
    /**
     * An int copied as sent; the sample value is 34, and no range is checked here.
     */
    private int learn_progress;

    /**
     * Drives getItemType; it defaults to false, so a record without it is treated as a course.
     */
    private boolean is_book;
    private List<TeachersBean> teachers;

    public String getCourse_picture() {
        return course_picture;
    }

    public void setCourse_picture(String course_picture) {
        this.course_picture = course_picture;
    }

    public int getLive_tab_status() {
        return live_tab_status;
    }

    public void setLive_tab_status(int live_tab_status) {
        this.live_tab_status = live_tab_status;
    }

    public int getPlayback_tab_status() {
        return playback_tab_status;
    }

    public void setPlayback_tab_status(int playback_tab_status) {
        this.playback_tab_status = playback_tab_status;
    }

    public int getVideo_tab_status() {
        return video_tab_status;
    }

    public void setVideo_tab_status(int video_tab_status) {
        this.video_tab_status = video_tab_status;
    }

    public List<TeachersBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeachersBean> teachers) {
        this.teachers = teachers;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSticky() {
        return sticky;
    }

    public void setSticky(int sticky) {
        this.sticky = sticky;
    }

    public int getTask_num() {
        return task_num;
    }

    public void setTask_num(int task_num) {
        this.task_num = task_num;
    }

    public List<String> getSold_type() {
        return sold_type;
    }

    public void setSold_type(List<String> sold_type) {
        this.sold_type = sold_type;
    }

    public int getCourse_num() {
        return course_num;
    }

    public void setCourse_num(int course_num) {
        this.course_num = course_num;
    }

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public int getLearn_progress() {
        return learn_progress;
    }

    public void setLearn_progress(int learn_progress) {
        this.learn_progress = learn_progress;
    }

    public boolean isIs_book() {
        return is_book;
    }

    public void setIs_book(boolean is_book) {
        this.is_book = is_book;
    }

    @Override
    public int getItemType() {
        // true gives BOOK (2), false gives COURSE (1); for example is_book false with type course
        // yields 1. Only is_book is read, never type.
        return is_book?BOOK:COURSE;
    }
}
