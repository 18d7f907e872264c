/*
 * Holds one sub-label button of a home category: display name and image, its own code, the code of
 * the tab above it, and an optional link. Accessors only store and return fields.
 */
package com.melnono.data.home.model;

import java.io.Serializable;

/**
 * A label button inside a home category: it opens action_url when set, else the category code.
 */
public class HomeLabelButtonChildBean implements Serializable {

    private String name;
    private String code;
    /**
     * Stored independently of code; nothing in this bean checks it against the tab it names.
     */
    private String parent_code;
    private String img_url;
    /**
     * Null until set; test for null before opening it, since the fallback to code depends on that
     * check.
     */
    private String action_url;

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

    public String getParent_code() {
        return parent_code;
    }

    public void setParent_code(String parent_code) {
        this.parent_code = parent_code;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getAction_url() {
        return action_url;
    }

    public void setAction_url(String action_url) {
        this.action_url = action_url;
    }
}
