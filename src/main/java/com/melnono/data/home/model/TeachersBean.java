/*
 * Holds one teacher shown with a course: numeric id, nickname, avatar image address and a short
 * intro. Every accessor reads or writes one field directly.
 */
package com.melnono.data.home.model;

import java.io.Serializable;

/**
 * A teacher of a course.
 */
public class TeachersBean implements Serializable {

    private int id;
    private String nickname;
    /**
     * A string address of the picture; null until set, so image loading must cope with null.
     */
    private String avatar;
    private String intro;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
