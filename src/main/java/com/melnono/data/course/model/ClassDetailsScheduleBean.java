package com.melnono.data.course.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.melnono.data.model.TreeBean;
import com.melnono.data.home.model.TeachersBean;

import java.util.List;

/**
 * One row of a purchased course's live, playback or video schedule. The schedule is a tree:
 * chapters (level 0) hold sections (level 1) in child, and sections hold lessons (level 2).
 * Chapters and sections use name and child; lessons use the other fields.
 */
public class ClassDetailsScheduleBean extends TreeBean<ClassDetailsScheduleBean> {

    private List<ClassDetailsScheduleBean> child;
    private int id;
    private String name;
    private String title;
    private String nickname;
    private String course_time;
    /**
     * Live state text shown as is, e.g. "正在直播".
     */
    private String status;
    /**
     * 0 when the lesson cannot be opened (live over, playback not ready).
     */
    private int enabled;
    private int count_comments;
    /**
     * 1 when the lesson has a teacher that can be rated.
     */
    private int task_teacher_setting;
    private List<TeachersBean> teachers;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCourse_time() {
        return course_time;
    }

    public void setCourse_time(String course_time) {
        this.course_time = course_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getCount_comments() {
        return count_comments;
    }

    public void setCount_comments(int count_comments) {
        this.count_comments = count_comments;
    }

    public int getTask_teacher_setting() {
        return task_teacher_setting;
    }

    public void setTask_teacher_setting(int task_teacher_setting) {
        this.task_teacher_setting = task_teacher_setting;
    }

    public List<TeachersBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeachersBean> teachers) {
        this.teachers = teachers;
    }

    public List<ClassDetailsScheduleBean> getChild() {
        return child;
    }

    /**
     * Also numbers the new children one level below this bean (see setLevel), so a tree parsed
     * from JSON gets its item types without help from the screen.
     */
    public void setChild(List<ClassDetailsScheduleBean> child) {
        this.child = child;
        setLevel(getLevel());
    }

    /**
     * The rows an expand inserts below this one, i.e. the child list.
     */
    @JSONField(serialize = false)
    @Override
    public List<ClassDetailsScheduleBean> getSubItems() {
        return child;
    }
}
