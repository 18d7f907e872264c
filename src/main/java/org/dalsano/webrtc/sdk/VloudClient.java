package org.dalsano.webrtc.sdk;

import android.content.Context;

import org.dalsano.webrtc.JNILogging;
import org.dalsano.webrtc.Loggable;
import org.dalsano.webrtc.Logging;
import org.dalsano.webrtc.sdk.bean.JoinConfig;

/**
 * Abstract API of a signalling client: joins one room, adds local streams to it and reports members
 * and their streams to its observer. Instances come only from create, which returns VloudClientImp.
 */
public abstract class VloudClient {

    /** onFailed ids. */
    public static final int FAILED_JOIN_ROOM = 1;
    public static final int FAILED_TOKEN_INVALID = 2;

    public enum VideoLowQualityType {
        BALANCED
    }

    private static Context appContext;
    private static JNILogging nativeLogging;
    private static int nativeLoggingSeverity;

    /**
     * 创建客户端
     *
     * @param uri      信令服务地址
     * @param observer 客户端回调
     * @return 客户端实例
     */
    public static VloudClient create(String uri, VloudClientObserver observer) {
        return new VloudClientImp(uri, observer);
    }

    /**
     * Leaves the room if still in it and releases the client; it must not be used afterwards.
     */
    public static void destroy(VloudClient client) {
        client.dispose();
    }

    /**
     * Global set-up before any client is created: starts logging with the settings made so far.
     */
    public static void initGlobals(Context context) {
        appContext = context.getApplicationContext();
        VloudSDKConfig.initLog();
        Logging.log(Logging.Severity.LS_INFO, "VloudClient", "initGlobals, field trials: " + VloudSDKConfig.getFieldTrials());
    }

    public static void uninitGlobals() {
        VloudSDKConfig.unInitLog();
        appContext = null;
    }

    public static void setLoggable(Loggable loggable, Logging.Severity level) {
        VloudSDKConfig.setLoggable(loggable, level);
    }

    public static void setLoggingStoragePath(String storagePath, int storageMaxSize, Logging.Severity storageLevel) {
        VloudSDKConfig.setLoggingStoragePath(storagePath, storageMaxSize, storageLevel);
    }

    public static void setOpusEncodeRedundancy(float redundancy) {
        VloudSDKConfig.setOpusEncodeRedundancy(redundancy);
    }

    public static void setVideoAdapter(VideoLowQualityType type) {
        VloudSDKConfig.setVideoAdapter(type);
    }

    /** Hands the Loggable to the engine's own (native) log output. */
    static synchronized void nativeInjectLoggable(JNILogging jniLogging, int severity) {
        nativeLogging = jniLogging;
        nativeLoggingSeverity = severity;
    }

    static synchronized void nativeDeleteLoggable() {
        nativeLogging = null;
    }

    /**
     * 加入房间；结果通过 onRoomJoined 或 onFailed 回调
     */
    public abstract void joinRoom(JoinConfig config, String token);

    /**
     * 离开房间
     */
    public abstract void leaveRoom();

    /**
     * Connects again after a lost or failed connection, after delayMs, with the given token.
     */
    public abstract void reConnect(String token, int delayMs);

    public abstract void refreshToken(String token);

    /**
     * Requests one page of the room's members; it arrives through onUserList.
     */
    public abstract void getUserList(int pageSize, int index);

    /**
     * Adds a local stream to the room, so it can be published.
     */
    public abstract void addStream(VloudStream stream);

    public abstract void removeStream(VloudStream stream);

    /**
     * Sends a text message to the server over the data channel.
     */
    public abstract void dataChannelSendMessage(String message);

    /**
     * The device the engine reads CPU load from.
     */
    public abstract void AddDevice(VloudDevice device);

    /**
     * Turns stream status reports on or off.
     */
    public abstract void statisticsStatus(boolean enable, int intervalMs, int level);

    /**
     * 1 = voice call volume, 2 = media volume.
     */
    public abstract void setSystemVolumeType(int type);

    abstract void dispose();
}
