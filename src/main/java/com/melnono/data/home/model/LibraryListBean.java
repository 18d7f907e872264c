package com.melnono.data.home.model;

import java.io.Serializable;

/**
 * A question library the user checked in with on a day.
 */
public class LibraryListBean implements Serializable {

    private int id;
    private String name;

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
}
