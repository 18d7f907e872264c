/*
 * Holds the state of one user's stream: two ids fixed at construction and five boolean flags, all
 * false until set. Each setter writes only its own field, so nothing here ties living to the mute
 * flags; callers keep them in step.
 */
package org.jaltavia.sdk.model.output;

/**
 * State of one user's stream. It starts unmuted and not living: it is living (published) while audio or
 * video is unmuted.
 */
public class BRTCStream {
    private final String userId;
    private final String streamId;
    /**
     * hasAudio/hasVideo and muteAudio/muteVideo are separate fields, so any of the four
     * combinations can be stored for each medium.
     */
    private boolean hasAudio;
    private boolean hasVideo;
    private boolean muteAudio;
    private boolean muteVideo;
    private boolean living;

    public BRTCStream(String userId, String streamId) {
        this.userId = userId;
        this.streamId = streamId;
    }

    public String getUserId() {
        return userId;
    }

    public String getStreamId() {
        return streamId;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isMuteAudio() {
        return muteAudio;
    }

    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
    }

    public boolean isMuteVideo() {
        return muteVideo;
    }

    public void setMuteVideo(boolean muteVideo) {
        this.muteVideo = muteVideo;
    }

    public boolean isLiving() {
        return living;
    }

    public void setLiving(boolean living) {
        this.living = living;
    }
}
