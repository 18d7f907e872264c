package org.dalsano.webrtc.sdk;

import org.dalsano.webrtc.sdk.bean.VloudRoomInfo;

/**
 * Callbacks of a VloudClient. They arrive on the client's signalling thread, not on the main thread.
 */
public interface VloudClientObserver {

    void onClientStateChanged(int oldState, String newState);

    void onConnect();

    void onConnectFailed(int errorId, String errorMsg);

    void onReConnect();

    void onReConnectFailed();

    void onDisConnect();

    void onFailed(int failedId, String errorMsg);

    void onRoomJoined(String roomId, VloudRoomInfo roomInfo);

    void onRoomClosed(String roomId);

    void onTokenWillExpire(String roomId, int expiredTime);

    void onTokenExpire(String roomId);

    /** One page of the members already in the room, sent after joining and on getUserList. */
    void onUserList(String roomId, VloudClientImp.UsersPageInfo info);

    void onUserRejoined(String roomId, VloudClientImp.UserRejoinedInfo userRejoinedInfo);

    void onParticipantJoin(String roomId, VloudUser participant);

    void onParticipantLeft(String roomId, VloudUser participant);

    void onEvicted(String roomId, VloudUser participant);

    /** A remote stream was published; the stream is this client's handle on it, to subscribe to. */
    void onStreamPublished(VloudStream stream);

    void onStreamUnpublished(VloudStream stream);
}
