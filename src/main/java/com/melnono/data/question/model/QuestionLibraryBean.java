/*
 * Holds a question library or a group of them: an int id, a name, and for groups a list of child
 * entries of the same type, so groups and libraries share one shape.
 */
package com.melnono.data.question.model;

import java.io.Serializable;
import java.util.List;

/**
 * 题库: a question library (or library group, with its libraries in sub_list).
 */
public class QuestionLibraryBean implements Serializable {

    private int id;
    private String name;
    /**
     * Null until set; code that walks groups must treat null as no child libraries.
     */
    private List<QuestionLibraryBean> sub_list;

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

    public List<QuestionLibraryBean> getSub_list() {
        return sub_list;
    }

    public void setSub_list(List<QuestionLibraryBean> sub_list) {
        this.sub_list = sub_list;
    }
}
