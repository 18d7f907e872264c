package com.melnono.data.course.model;

import java.io.Serializable;

/**
 * 置顶/删除结果: type is "sticky" or "delete"; for sticky, status is "set" or unset.
 */
public class CourseTopOrDeleteBean implements Serializable {

    private String type;
    private String status;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
