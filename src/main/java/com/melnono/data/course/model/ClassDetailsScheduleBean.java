package com.melnono.data.course.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melnono.data.home.model.TeachersBean;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a purchased course's live, playback or video schedule. The schedule is a tree:
 * chapters (level 0) hold sections (level 1) in child, and sections hold lessons (level 2).
 * Chapters and sections use name and child; lessons use the other fields.
 */
public class ClassDetailsScheduleBean
        implements Serializable, MultiItemEntity, IExpandable<ClassDetailsScheduleBean> {

    private List<ClassDetailsScheduleBean> child;
    /**
     * Depth in the tree, worked out locally by setChild/setLevel and never read from
     * the response: 0 for a top-level row, each child one more than its parent.
     */
    private int level;
    /**
     * Local view state: true while this row's children are shown in the list.
     */
    private boolean expanded;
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
     * Also numbers the new children one level below this bean (see level), so a tree parsed
     * from JSON gets its item types without help from the screen.
     */
    public void setChild(List<ClassDetailsScheduleBean> child) {
        this.child = child;
        setLevel(level);
    }

    @JSONField(serialize = false)
    @Override
    public int getLevel() {
        return level;
    }

    /**
     * Sets this bean's depth and, recursively, its children's (depth + 1). Not bound to any
     * JSON key.
     */
    @JSONField(deserialize = false)
    public void setLevel(int level) {
        this.level = level;
        if (child != null) {
            for (ClassDetailsScheduleBean bean : child) {
                if (bean != null) {
                    bean.setLevel(level + 1);
                }
            }
        }
    }

    @JSONField(serialize = false)
    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @JSONField(deserialize = false)
    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * The rows an expand inserts below this one, i.e. the child list.
     */
    @JSONField(serialize = false)
    @Override
    public List<ClassDetailsScheduleBean> getSubItems() {
        return child;
    }

    /**
     * The adapter's view type is the depth in the tree:
     * 0 chapter, 1 section, 2 lesson, matching the layouts the
     * schedule adapters register.
     */
    @Override
    public int getItemType() {
        return level;
    }
}
