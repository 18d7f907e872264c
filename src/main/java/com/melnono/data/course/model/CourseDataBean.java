package com.melnono.data.course.model;

import java.io.Serializable;

/**
 * 课程资料: a downloadable material file of a course.
 */
public class CourseDataBean implements Serializable {

    private int id;
    private String title;
    private String size;
    private String dl_url;
    /**
     * Local state: ticked in the batch-download list.
     */
    public boolean is_selected;
    /**
     * Local state: the download state of the file (0 none, 2 downloading, 4 finished, 5 error).
     */
    public int status;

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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDl_url() {
        return dl_url;
    }

    public void setDl_url(String dl_url) {
        this.dl_url = dl_url;
    }
}
