/*
 * Describes one entry from getNewComerTaskList: a done flag, title, description, coin amount and
 * an action_url string. Unlike the sibling beans it does not implement Serializable, so writing it
 * with Java object serialization throws NotSerializableException.
 */
package com.melnono.data.user.model;

public class NewComerTaskBean {

    private boolean is_done;
    private String title;
    private String action_url;
    private int coin;
    private String description;

    public boolean isIs_done() {
        return is_done;
    }

    public void setIs_done(boolean is_done) {
        this.is_done = is_done;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getCoin() {
        return coin;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }


    public String getAction_url() {
        return action_url;
    }

    public void setAction_url(String action_url) {
        this.action_url = action_url;
    }
}
