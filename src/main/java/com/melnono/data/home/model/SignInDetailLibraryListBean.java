/*
 * Holds a sign-in question-library response: a total day count plus a list of LibraryListBean
 * entries. Accessors are plain and do no checks, so the list may be null until set.
 */
package com.melnono.data.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * 签到题库列表数据
 */
public class SignInDetailLibraryListBean implements Serializable {

    private int all_days;
    private List<LibraryListBean> library_list;

    public int getAll_days() {
        return all_days;
    }

    public void setAll_days(int all_days) {
        this.all_days = all_days;
    }

    public List<LibraryListBean> getLibrary_list() {
        return library_list;
    }

    public void setLibrary_list(List<LibraryListBean> library_list) {
        this.library_list = library_list;
    }
}
