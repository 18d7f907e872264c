package com.melnono.appjlr.utils;

/**
 * Lesson data stored as JSON in the extra info of an offline video task, so the downloads list
 * can show the teacher and reopen the lesson: teacher nickname, course id and lesson id (sid).
 */
public class VideoExtraInfoBean {

    private String nickName;
    private String id;
    private int sid;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }
}
