package org.dalsano.webrtc.sdk.bean;

/**
 * What the server tells a client that joined a room.
 */
public class VloudRoomInfo {
    private final String callId;

    public VloudRoomInfo(String callId) {
        this.callId = callId;
    }

    /** Id of the room's current call session. */
    public String getCallId() {
        return callId;
    }
}
