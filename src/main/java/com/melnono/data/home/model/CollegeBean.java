package com.melnono.data.home.model;

import java.io.Serializable;

/**
 * A college of a province, or an industry, in the career-talk filters.
 */
public class CollegeBean implements Serializable {

    private int id;
    private String name;
    /**
     * Local state: ticked in the filter.
     */
    private boolean select;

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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
