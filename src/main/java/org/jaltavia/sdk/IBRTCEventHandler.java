/*
 * Defines the callbacks an app implements to learn about connection state, room membership, token
 * expiry, media availability, first frames, statistics, voice volumes and screen capture. Every
 * method has an empty default body, so an app overrides only the events it needs. Remote users are
 * identified by an int uid throughout.
 */
package org.jaltavia.sdk;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.jaltavia.sdk.model.output.BRTCRoomInfo;
import org.jaltavia.sdk.model.output.BRTCStatistics;
import org.jaltavia.sdk.model.output.BRTCVolumeInfo;

/**
 * Events of the RTC SDK, delivered on the main thread. Override the ones you need.
 */
public interface IBRTCEventHandler {

    /** Result of snapShotVideo. */
    interface BRTCSnapShotListener {
        /**
         * Gets the uid whose video was captured, together with the resulting bitmap.
         */
        void onSnapShotVideo(int uid, Bitmap bitmap);
    }

    /** 0 disconnected, 2 connected, 3 reconnecting failed, 4 connecting failed. */
    default void onConnectionChangedToState(int state) {
    }

    default void onError(int errorCode) {
    }

    default void onJoinedRoom(String roomId, int uid, BRTCRoomInfo roomInfo) {
    }

    /**
     * Reports this client's own exit, as one of the BRTCUserOfflineReason values.
     */
    default void onLeaveRoom(Constant.BRTCUserOfflineReason reason) {
    }

    default void onRoomClosed(String roomId) {
    }

    default void onEvicted(String roomId, int uid) {
    }

    default void onTokenPrivilegeWillExpire(String roomId, int expiredTime) {
    }

    default void onTokenExpire(String roomId) {
    }

    default void onUserJoined(String roomId, int uid) {
    }

    /**
     * Same reason values as onLeaveRoom, but for another user identified by uid.
     */
    default void onUserLeave(String roomId, int uid, Constant.BRTCUserOfflineReason reason) {
    }

    default void onUserAudioAvailable(int uid, boolean available) {
    }

    default void onUserVideoAvailable(int uid, boolean available) {
    }

    default void onSendFirstLocalAudioFrame(int uid) {
    }

    default void onSendFirstLocalVideoFrame(int uid) {
    }

    default void onFirstRemoteAudioFrame(int uid) {
    }

    default void onFirstVideoFrameRendered(int uid, int width, int height) {
    }

    /** Every 2 s while in a room. */
    default void onStatistics(BRTCStatistics statistics) {
    }

    /** Each user's level (0-100) and the loudest one, see enableAudioVolumeEvaluation. */
    default void onUserVoiceVolume(ArrayList<BRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    default void onScreenCaptureStarted() {
    }

    default void onScreenCapturePaused() {
    }

    default void onScreenCaptureResumed() {
    }

    /**
     * The int reason is passed through as the adapter raises it; no enum maps it here.
     */
    default void onScreenCaptureStopped(int reason) {
    }
}
