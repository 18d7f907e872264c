/*
 * Holds one home course filter option as a single name string, with a plain getter and setter and
 * no other logic.
 */
package com.melnono.data.home.model;

import java.io.Serializable;

/**
 * 首页课程筛选项.
 */
public class HomeCourseFilterBean implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
