/*
 * Declares the whole RTC API as abstract methods for each engine adapter to implement, and
 * supplies what the adapters share. The constructor copies the app id, server uri, context and
 * local user from a BRTCInternalConfig. It also starts a HandlerThread named after the adapter;
 * the Handler on that thread runs engine work off the caller's thread, while mainHandler posts
 * app-facing work to the main looper. Shared helpers convert between int app uids and string
 * engine user ids, strip the app-id prefix from engine room ids, check the microphone and camera
 * permissions, and build the JSON texts for joining and for action reports. After destroy the
 * worker looper has quit, so work posted to handler later does not run.
 */
package org.jaltavia.sdk.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import org.jaltavia.sdk.BRTCCanvas;
import org.jaltavia.sdk.Constant;
import org.jaltavia.sdk.IBRTCEventHandler;
import org.jaltavia.sdk.model.BRTCUser;
import org.jaltavia.sdk.model.input.BRTCConfig;
import org.jaltavia.sdk.model.input.BRTCScreenShareConfig;
import org.jaltavia.sdk.model.input.BRTCSendAudioConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;

/**
 * Base of an RTC engine adapter: the API an app uses, a worker thread (handler) for engine work, the main
 * thread handler for events, and the id conversions and report texts every adapter shares.
 */
public abstract class ABRTC {

    /**
     * Names the worker thread and fills the "sdk" field of the join and action JSON.
     */
    protected final String name;
    protected final String appId;
    protected final String uri;
    protected Context context;
    /**
     * May be null; the JSON builders check for that before reading its id.
     */
    protected BRTCUser localUser;
    /**
     * Set to null by destroy, so a second destroy does nothing. handler keeps its reference to the
     * quit looper.
     */
    protected HandlerThread handlerThread;
    protected Handler handler;
    /**
     * Bound to the main looper at construction, so anything posted to it runs on the UI thread,
     * whichever thread posts it.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected ABRTC(BRTCInternalConfig config, String name) {
        this.name = name;
        this.appId = config.appId;
        this.uri = config.uri;
        this.context = config.context;
        this.localUser = config.user;
        handlerThread = new HandlerThread(name + "_worker");
        // start() must come before getLooper(): on a thread that is not yet alive, getLooper
        // returns null and the Handler constructor would fail.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /** Stops the worker thread once the work already queued on it is done. */
    public void destroy() {
        if (handlerThread != null) {
            // quitSafely discards messages delayed to a later time, and anything posted after this
            // point does not run.
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    /** Engine user id of an app uid. */
    protected String uidToUserId(int uid) {
        // Decimal text of the uid; for example, 1001 becomes "1001" and -5 becomes "-5".
        return String.valueOf(uid);
    }

    /** App uid of an engine user id; the id must be numeric (see Utils.isInteger). */
    protected int userIdToUid(String userId) {
        // Inverse of uidToUserId. An id that is not numeric or that lies outside the int range,
        // such as "abc" or "3000000000", throws NumberFormatException.
        return Integer.parseInt(userId);
    }

    /** The app's room id in an engine room id "appId_roomId" (see BRTCInternalConfig). */
    protected String splitRoomId(String roomId) {
        // With appId "app1", "app1_room9" becomes "room9". A null id, or one without the prefix,
        // is returned unchanged.
        String prefix = appId + "_";
        if (roomId != null && roomId.startsWith(prefix)) {
            return roomId.substring(prefix.length());
        }
        return roomId;
    }

    /** May this app send audio: the microphone permission is granted. */
    protected boolean hasAudioPurview() {
        // Checked at call time, so a permission granted or revoked while the app runs is seen on
        // the next call.
        return context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /** May this app send video: the camera permission is granted. */
    protected boolean hasVideoPurview() {
        return context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** What the server keeps about this client when it joins. */
    protected String getJoinCustomConfig() {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId);
            json.put("sdk", name);
            // Manufacturer and model are joined with one space.
            json.put("device", Build.MANUFACTURER + " " + Build.MODEL);
            json.put("os", "Android " + Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** The join options, reported with the join result. */
    protected String getJoinOptionsData() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so without a local user the text
            // has no userId at all.
            json.put("userId", localUser == null ? null : uidToUserId(localUser.getUserId()));
            // Reports whether the permission is granted, not whether the app chose to send audio
            // or video.
            json.put("audio", hasAudioPurview());
            json.put("video", hasVideoPurview());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** One action report for the server: what was done, when it was asked and done, and whether it worked (1) or not (0). */
    protected String getActionData(String type, String data, String roomId, String callId, long sendTs, long completeTs, int status) {
        // sendTs and completeTs go in exactly as given, in whatever unit the caller uses.
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("data", data);
            // Passed through splitRoomId, so the report carries the app's room id rather than the
            // prefixed engine one.
            json.put("roomId", splitRoomId(roomId));
            json.put("callId", callId);
            json.put("userId", localUser == null ? null : uidToUserId(localUser.getUserId()));
            json.put("sendTs", sendTs);
            json.put("completeTs", completeTs);
            json.put("status", status);
            json.put("sdk", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public abstract void setEventHandler(IBRTCEventHandler callBack);

    public abstract void joinRoom(BRTCConfig brtcConfig);

    public abstract void leaveRoom();

    public abstract void renewToken(@NonNull String token);

    public abstract void enableLocalAudio(boolean enable);

    public abstract void muteLocalAudioStream(boolean mute);

    public abstract void muteLocalVideoStream(boolean mute);

    public abstract void muteRemoteAudioStream(int uid, boolean mute);

    public abstract void muteRemoteVideoStream(int uid, boolean mute);

    public abstract void muteAllRemoteAudioStreams(boolean mute);

    public abstract void muteAllRemoteVideoStreams(boolean mute);

    public abstract void setVideoEncoderConfiguration(BRTCSendVideoConfig config);

    public abstract void setAudioEncoderConfiguration(BRTCSendAudioConfig config);

    public abstract void enableEncSmallVideoStream(boolean enable, BRTCSendVideoConfig config);

    public abstract void setVideoEncoderMirror(boolean mirror);

    public abstract void setNetworkQosParam(Constant.BRTCNetworkQosParam param);

    public abstract BRTCCanvas createCanvas(Context context);

    public abstract void startLocalPreview(BRTCCanvas canvas);

    public abstract void stopLocalPreview();

    public abstract void setLocalRenderMode(Constant.BRTCVideoRenderMode renderMode);

    public abstract void startRemoteView(int uid, BRTCCanvas canvas);

    public abstract void updateRemoteView(int uid, BRTCCanvas canvas, Constant.BRTCVideoStreamType streamType);

    public abstract void stopRemoteView(int uid);

    public abstract void setRemoteRenderMode(int uid, Constant.BRTCVideoRenderMode renderMode);

    public abstract void setRemoteVideoStreamType(int uid, Constant.BRTCVideoStreamType streamType);

    /**
     * Takes a raw int, unlike setRemoteVideoStreamType; BRTCVideoStreamType.getValue gives 0 for
     * big and 1 for sub.
     */
    public abstract void setPriorRemoteVideoStreamType(int streamType);

    public abstract void switchCamera();

    public abstract boolean isCameraZoomSupported();

    public abstract void setZoom(int zoomRatio);

    public abstract boolean isCameraTorchSupported();

    public abstract boolean enableTorch(boolean enable);

    public abstract void snapShotVideo(int userId, IBRTCEventHandler.BRTCSnapShotListener listener);

    public abstract void setAudioRoute(Constant.BRTCAudioRouteMode audioRouteMode);

    public abstract void setSystemVolumeType(Constant.BRTCSystemVolumeType systemVolumeType);

    public abstract void enableAudioVolumeEvaluation(int intervalMs);

    public abstract int getAudioCaptureVolume();

    public abstract void setAudioCaptureVolume(int volume);

    public abstract int getAudioPlayoutVolume();

    public abstract void setAudioPlayoutVolume(int volume);

    public abstract void setLogLevel(Constant.BRTCLogLevel logLevel);

    /**
     * logLevel has the same meaning as in setLogLevel, with BRTCLogLevelNone turning logging off.
     */
    public abstract void setLogPath(String path, int cacheDays, Constant.BRTCLogLevel logLevel);

    public abstract void startScreenCapture(BRTCSendVideoConfig config, BRTCScreenShareConfig screenShareConfig);

    public abstract void stopScreenCapture();

    public abstract void pauseScreenCapture();

    public abstract void resumeScreenCapture();
}
