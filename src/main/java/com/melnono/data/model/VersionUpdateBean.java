/*
 * Models the whole check-version reply, envelope and payload together, so it is parsed from the
 * full response rather than from its data part. The outer error flag and status code decide
 * whether data may be read; the nested DataBean then says whether an update exists, whether it is
 * forced, and where and what it is. No accessor checks anything, so the caller applies the error
 * and status rule itself.
 */
package com.melnono.data.model;

import java.io.Serializable;

/**
 * The check-version response as the update plugin receives it (the whole envelope): data is
 * read only when error is false and status is 100000.
 */
public class VersionUpdateBean implements Serializable {

    private boolean error;
    private int status;
    /**
     * Left null when the reply carries no data key; read it only after the error and status check.
     */
    private DataBean data;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The update offer.
     */
    public static class DataBean implements Serializable {

        private boolean is_upgrade;
        private boolean force_upgrade;
        /**
         * A version string stored as sent; comparing it with the installed version is left to the
         * caller.
         */
        private String new_version;
        /**
         * Address of the new package, null until set; nothing here checks its form.
         */
        private String update_url;
        /**
         * Plain text stored as sent; the bean adds no formatting.
         */
        private String update_content;

        public boolean isIs_upgrade() {
            return is_upgrade;
        }

        public void setIs_upgrade(boolean is_upgrade) {
            this.is_upgrade = is_upgrade;
        }

        public boolean isForce_upgrade() {
            return force_upgrade;
        }

        public void setForce_upgrade(boolean force_upgrade) {
            this.force_upgrade = force_upgrade;
        }

        public String getNew_version() {
            return new_version;
        }

        public void setNew_version(String new_version) {
            this.new_version = new_version;
        }

        public String getUpdate_url() {
            return update_url;
        }

        public void setUpdate_url(String update_url) {
            this.update_url = update_url;
        }

        public String getUpdate_content() {
            return update_content;
        }

        public void setUpdate_content(String update_content) {
            this.update_content = update_content;
        }
    }
}
