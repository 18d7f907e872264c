/*
 * Carries one home category tab: its name, code and image, plus the sub-label buttons, each a
 * HomeLabelButtonChildBean, listed under it. Nothing is computed; every accessor reads or writes
 * one field as it stands.
 */
package com.melnono.data.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页标签按钮: a home category tab with its sub-labels in child.
 */
public class HomeLabelButtonBean implements Serializable {

    private String name;
    private String code;
    private String img_url;
    /**
     * Null until set, and the setter stores the list reference it is given, so callers looping
     * over the sub-labels must check for null first.
     */
    private List<HomeLabelButtonChildBean> child;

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

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public List<HomeLabelButtonChildBean> getChild() {
        return child;
    }

    public void setChild(List<HomeLabelButtonChildBean> child) {
        this.child = child;
    }
}
