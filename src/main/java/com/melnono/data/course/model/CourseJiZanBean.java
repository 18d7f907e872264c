/*
 * Holds a point tally and an h5_url string; the sample shows current_point 34 and need_more_point
 * 766, stored separately, so no total such as 34 + 766 = 800 is kept or checked here.
 */
package com.melnono.data.course.model;

import java.io.Serializable;

public class CourseJiZanBean implements Serializable{

    /**
     * current_point : 34
     * need_more_point : 766
     */

    private int current_point;
    private int need_more_point;
    private String h5_url;

    public int getCurrent_point() {
        return current_point;
    }

    public void setCurrent_point(int current_point) {
        this.current_point = current_point;
    }

    public int getNeed_more_point() {
        return need_more_point;
    }

    public void setNeed_more_point(int need_more_point) {
        this.need_more_point = need_more_point;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }
}
