/*
 * Holds the résumé list as a wrapper around one list field. Each entry has a string id, a title,
 * an update time kept as text and a hasMessage flag.
 */
package com.melnono.data.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的简历: the user's résumés.
 */
public class UserResumesListBean implements Serializable {

    /**
     * Null until set. An empty list and a missing one are different cases for callers.
     */
    private List<UserResumesBean> lists;

    public List<UserResumesBean> getLists() {
        return lists;
    }

    public void setLists(List<UserResumesBean> lists) {
        this.lists = lists;
    }

    /**
     * One résumé; updated_at is yyyy-MM-dd HH:mm:ss.
     */
    public static class UserResumesBean implements Serializable {

        /**
         * A String here, unlike the int id of TospellListBean.
         */
        private String id;
        private String title;
        /**
         * Kept as text. Anything that needs a date must parse it with the yyyy-MM-dd HH:mm:ss
         * pattern.
         */
        private String updated_at;
        /**
         * In camelCase, unlike its snake_case neighbours; false until set.
         */
        private boolean hasMessage;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public boolean isHasMessage() {
            return hasMessage;
        }

        public void setHasMessage(boolean hasMessage) {
            this.hasMessage = hasMessage;
        }
    }
}
