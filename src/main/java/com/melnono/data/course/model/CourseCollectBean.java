package com.melnono.data.course.model;

import java.io.Serializable;

/**
 * 课程收藏结果: status is "canceled" after an un-collect.
 */
public class CourseCollectBean implements Serializable {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
