package com.melnono.data.course.model;

import java.io.Serializable;
import java.util.List;

/**
 * A category of the course-info lists (banks, qualifications, common course categories), with
 * its sub-categories in child.
 */
public class CourseInfoItemBean implements Serializable {

    private String name;
    private String code;
    private List<CourseInfoItemBean> child;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<CourseInfoItemBean> getChild() {
        return child;
    }

    public void setChild(List<CourseInfoItemBean> child) {
        this.child = child;
    }
}
