/*
 * Holds the four text values shared for a course or lesson as a plain serializable bean, filled
 * and read through its getters and setters.
 */
package com.melnono.data.common.model;

import java.io.Serializable;

/**
 * 课程分享内容: the title, message, link and cover picture shared for a course or a lesson.
 */
public class CourseShareContentBean implements Serializable {

    private String title;
    private String message;
    /**
     * The link the share opens.
     */
    private String url;
    /**
     * The cover picture is held as a string reference, not as image data.
     */
    private String cover;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
