/*
 * Carries the per-lesson values the players read to open a room or a video: the room, the user as
 * shown there, a signature and a token. It is a plain serializable bean whose snake_case setters
 * give the property names a JSON parser binds to.
 */
package com.melnono.data.course.model;

import java.io.Serializable;

/**
 * 上课信息: what the live, playback and video players need to open a lesson.
 */
public class ClassMessageBean implements Serializable {

    /**
     * room_id is a long, so room numbers beyond int range are held without overflow.
     */
    private long room_id;
    private String user_number;
    private String user_name;
    private String user_avatar;
    /**
     * sign and token are passed through as received; nothing here builds or checks them.
     */
    private String sign;
    private String bjvid;
    private String token;

    public long getRoom_id() {
        return room_id;
    }

    public void setRoom_id(long room_id) {
        this.room_id = room_id;
    }

    public String getUser_number() {
        return user_number;
    }

    public void setUser_number(String user_number) {
        this.user_number = user_number;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBjvid() {
        return bjvid;
    }

    public void setBjvid(String bjvid) {
        this.bjvid = bjvid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
