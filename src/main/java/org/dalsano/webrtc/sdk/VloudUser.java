package org.dalsano.webrtc.sdk;

/**
 * A member of a room, with the streams it publishes (as the receiving client's handles).
 */
public class VloudUser {
    private final String userId;
    private final VloudStream[] streams;

    public VloudUser(String userId, VloudStream[] streams) {
        this.userId = userId;
        this.streams = streams;
    }

    public String getUserId() {
        return userId;
    }

    public VloudStream[] getStreams() {
        return streams;
    }
}
