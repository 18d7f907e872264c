/*
 * Holds one comment on a recorded lesson: the poster's avatar and mobile, the text and when it was
 * made, all strings passed through plain getters and setters.
 */
package com.melnono.data.course.model;

import java.io.Serializable;

/**
 * 视频留言: one message left under a recorded lesson.
 */
public class VideoCommentBean implements Serializable {

    private String avatar;
    private String mobile;
    private String content;
    /**
     * Kept as a string, so sorting comments by it compares text unless it is parsed first.
     */
    private String created_time;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }
}
