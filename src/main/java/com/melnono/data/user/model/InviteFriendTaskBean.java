/*
 * Carries the invite-friend task result: an h5_url string and a list of InviteTaskBean entries,
 * each holding a date and a mobile as plain strings.
 */
package com.melnono.data.user.model;

import java.io.Serializable;
import java.util.List;

public class InviteFriendTaskBean implements Serializable{

    private String h5_url;
    private List<InviteTaskBean> tasks;

    public void setTasks(List<InviteTaskBean> tasks) {
        this.tasks = tasks;
    }

    public List<InviteTaskBean> getTasks() {
        return tasks;
    }


    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    /**
     * Declared non-static, so each instance is tied to an enclosing InviteFriendTaskBean instance,
     * and Java serialization writes that enclosing instance along with it.
     */
    public class InviteTaskBean implements Serializable{

        private String date;
        private String mobile;

        public void setDate(String date) {
            this.date = date;
        }

        public String getDate() {
            return date;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
