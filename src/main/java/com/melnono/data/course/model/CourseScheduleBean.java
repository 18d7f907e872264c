package com.melnono.data.course.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.melnono.data.model.TreeBean;

import java.util.List;

/**
 * One row of a course's timetable on the course page. The timetable is a tree: chapters (level
 * 0) hold sections (level 1) in child, and sections hold lessons (level 2).
 */
public class CourseScheduleBean extends TreeBean<CourseScheduleBean> {

    private List<CourseScheduleBean> child;
    private int id;
    private String name;
    private String title;
    private String nickname;
    private String course_time;
    /**
     * 1 for a free (audition) lesson.
     */
    private int is_free;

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

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public List<CourseScheduleBean> getChild() {
        return child;
    }

    /**
     * Also numbers the new children one level below this bean (see setLevel), so a tree parsed
     * from JSON gets its item types without help from the screen.
     */
    public void setChild(List<CourseScheduleBean> child) {
        this.child = child;
        setLevel(getLevel());
    }

    /**
     * The rows an expand inserts below this one, i.e. the child list.
     */
    @JSONField(serialize = false)
    @Override
    public List<CourseScheduleBean> getSubItems() {
        return child;
    }
}
