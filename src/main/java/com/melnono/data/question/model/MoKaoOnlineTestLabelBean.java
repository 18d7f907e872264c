/*
 * Holds a library tab for mock exams and tests, with a numeric id, a name and nested tabs of the
 * same type in sub_list, forming a tree of any depth.
 */
package com.melnono.data.question.model;

import java.io.Serializable;
import java.util.List;

/**
 * 模考/测评标签: a library tab with its sub-tabs in sub_list.
 */
public class MoKaoOnlineTestLabelBean implements Serializable {

    private int id;
    private String name;
    /**
     * Null until set, so code walking the tree must treat null as having no sub-tabs.
     */
    private List<MoKaoOnlineTestLabelBean> sub_list;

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

    public List<MoKaoOnlineTestLabelBean> getSub_list() {
        return sub_list;
    }

    public void setSub_list(List<MoKaoOnlineTestLabelBean> sub_list) {
        this.sub_list = sub_list;
    }
}
