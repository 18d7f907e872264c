/*
 * Bridges the ABRTC calling API onto a VloudClient room session. It joins and leaves rooms, builds
 * and publishes one local stream whose video comes from the camera or from a screen-projection
 * capturer, and subscribes each remote stream as its owner publishes it. Client and stream
 * callbacks arrive through two observers and are relayed to eventHandler after they are matched to
 * entries in remoteUidToStream or to localBoomStream. Most public calls post their work to
 * handler, so changes to the stream map, the mute flags and the local stream run one at a time in
 * posting order. A self-rescheduling timer drains the statistics lists every STATISTICS_DELAY ms.
 * The local stream's audio sink gathers per-user levels from UidToVolumeState into volume reports.
 * Instances must come from createBoomRTC, and joinRoom must run before any call that needs
 * localBoomStream.
 */
package org.jaltavia.sdk.adapter.boomcore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dalsano.webrtc.Camera1Enumerator;
import org.dalsano.webrtc.CameraEnumerator;
import org.dalsano.webrtc.CameraVideoCapturer;
import org.dalsano.webrtc.Loggable;
import org.dalsano.webrtc.Logging;
import org.dalsano.webrtc.ScreenCapturerAndroid;
import org.dalsano.webrtc.VideoCapturer;
import org.dalsano.webrtc.VideoFrame;
import org.dalsano.webrtc.VideoSink;
import org.dalsano.webrtc.sdk.VloudClient;
import org.dalsano.webrtc.sdk.VloudClientImp;
import org.dalsano.webrtc.sdk.VloudClientObserver;
import org.dalsano.webrtc.sdk.VloudDevice;
import org.dalsano.webrtc.sdk.VloudStream;
import org.dalsano.webrtc.sdk.VloudStreamImp;
import org.dalsano.webrtc.sdk.VloudStreamObserver;
import org.dalsano.webrtc.sdk.VloudUser;
import org.dalsano.webrtc.sdk.audio.AudioSink;
import org.dalsano.webrtc.sdk.bean.JoinConfig;
import org.dalsano.webrtc.sdk.bean.VloudRoomInfo;
import org.dalsano.webrtc.sdk.bean.VloudStatsReport;
import org.dalsano.webrtc.sdk.bean.VloudStreamConfig;
import org.jaltavia.sdk.BRTCCanvas;
import org.jaltavia.sdk.Constant;
import org.jaltavia.sdk.IBRTCEventHandler;
import org.jaltavia.sdk.adapter.ABRTC;
import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;
import org.jaltavia.sdk.adapter.BRTCInternalConfig;
import org.jaltavia.sdk.adapter.MainThreadProxyEventHandler;
import org.jaltavia.sdk.adapter.utils.CpuUtil;
import org.jaltavia.sdk.adapter.utils.Utils;
import org.jaltavia.sdk.model.input.BRTCConfig;
import org.jaltavia.sdk.model.input.BRTCScreenShareConfig;
import org.jaltavia.sdk.model.input.BRTCSendAudioConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.sdk.model.output.BRTCRoomInfo;
import org.jaltavia.sdk.model.output.BRTCStatistics;
import org.jaltavia.sdk.model.output.BRTCStream;
import org.jaltavia.sdk.model.output.BRTCVolumeInfo;
import org.jaltavia.sdk.utils.AudioModeManger;
import org.jaltavia.sdk.utils.TransErrorCode;
import org.jaltavia.sdk.utils.VolumeUtil;

/**
 * The constructor is private, so createBoomRTC is the only way to get an instance, and it runs
 * init before returning. That order matters because client, audioModeManger and the screen
 * capturer all come from init.
 */
public class BoomRTC extends ABRTC {
    /**
     * The period in milliseconds between onStatistics reports. timerStatistics uses it to step a
     * running timestamp, so reports stay on a fixed grid instead of drifting by each run's
     * lateness.
     */
    private static final int STATISTICS_DELAY = 2000;

    private String roomId;
    private String token;
    /**
     * Created by joinRoom without a VloudStream and set to null by leaveRoom. Its VloudStream
     * exists only between createLocalStream and releaseLocalStream. getStreamInfo returns it for
     * the local uid.
     */
    BRTCBoomStream localBoomStream;
    private VloudClient client;
    /**
     * Set to true as soon as joinRoom hands the request to the client, before onRoomJoined
     * confirms it. Stream observer callbacks and statistics reports are dropped while it is false.
     */
    private boolean inRoom = false;
    /**
     * Room-wide overrides set by the muteAll methods. While one is true, a per-user unmute of that
     * media is turned into a mute.
     */
    private boolean isVideoAllMute = false;
    private boolean isAudioAllMute = false;
    /**
     * Set only by enableAudioVolumeEvaluation. When it is false, every audio sink returns at once
     * without reading the buffer.
     */
    private boolean enableAudioVolume = false;
    private int audioVolumeIntervalMs;
    /**
     * Read only when createConfig builds a stream config. A change therefore reaches the next
     * local stream, not the one already published.
     */
    private Constant.BRTCNetworkQosParam.BRTCVideoQosPreference brtcVideoQosPreference = Constant.BRTCNetworkQosParam.BRTCVideoQosPreference.BRTCVideoQosPreferenceClear;
    private Handler mScreenSetupHandler;
    private HandlerThread mScreenSetupThread;
    private ScreenCapturerAndroid screenCapturerAndroid;
    /**
     * Picks the source for the next local stream. When it is true, createVideoCapturer returns
     * screenCapturerAndroid and createLocalStream uses screenConfig instead of videoConfig.
     */
    private boolean isScreen;
    private BRTCScreenCapture screenCapture;
    private AudioModeManger audioModeManger;
    private boolean isSpeakerOn;
    private Constant.BRTCLogLevel logLevel = Constant.BRTCLogLevel.BRTCLogLevelNone;

    /**
     * Send configs read when the next local stream is created. screenConfig and videoConfig both
     * follow setVideoEncoderConfiguration. A non-null config passed to startScreenCapture then
     * overrides screenConfig alone.
     */
    private BRTCSendVideoConfig screenConfig;
    private BRTCSendVideoConfig videoConfig;
    private BRTCSendVideoConfig smallVideoConfig;

    /**
     * Guards statistics, which calculateStatistics writes from stream report callbacks and
     * timerStatistics reads and drains.
     */
    private final Object statisticsLock = new Object();
    private String callId;
    /**
     * Static, so it is shared by every instance. It holds the time of the first joinRoom since the
     * last join result. Both join callbacks read it for the action message and then set it back to
     * zero.
     */
    public static long joinRoomSendTs = 0;

    BRTCSendAudioConfig audioConfig;
    CameraVideoCapturer cameraCapturer;

    /**
     * Stays null until setPriorRemoteVideoStreamType is called. subscribe treats null the same as
     * the big layer.
     */
    private Constant.BRTCVideoStreamType brtcVideoStreamType;

    MainThreadProxyEventHandler eventHandler;
    /**
     * The ideal time of the next statistics run, stepped by STATISTICS_DELAY. Zero means no run
     * has been scheduled yet.
     */
    private long statisticsProcessTimestamp = 0;
    private final Runnable statisticsProcess = new Runnable() {
        @Override
        public void run() {
            timerStatistics();
        }
    };

    /**
     * Receives room-level events from the client. It turns user and stream announcements into map
     * entries and subscriptions, and it tears the session down on expiry, room close or
     * self-eviction.
     */
    private VloudClientObserver clientObserver = new VloudClientObserver() {
        @Override
        public void onUserList(String roomId, VloudClientImp.UsersPageInfo info) {

            // Each listed user goes through the same path as a live join. Every stream the user
            // already has is then treated as newly published, so users who were present before
            // joining are subscribed too.
            for (VloudUser user : info.users) {
                onParticipantJoin(roomId, user);
                VloudStream[] streams = user.getStreams();
                if (streams != null) {
                    for (VloudStream stream : streams) {
                        onStreamPublished(stream);
                    }
                }
            }
            // Asks for the next page until index + 1 reaches total. For example, with total 3 and
            // pages arriving at index 0, 1 and 2, pages 1 and 2 are requested and the page at
            // index 2 stops the chain.
            if (info.total > info.index + 1) {
                client.getUserList(info.pageSize, info.index + 1);
            }
        }

        @Override
        public void onTokenWillExpire(String roomId, int expiredTime) {
            if (eventHandler != null) {
                eventHandler.onTokenPrivilegeWillExpire(splitRoomId(roomId), expiredTime);
            }
        }

        @Override
        public void onTokenExpire(String roomId) {
            // leaveRoom only queues the teardown on handler. The expiry event below is therefore
            // dispatched without waiting for that teardown to finish.
            leaveRoom(Constant.BRTCUserOfflineReason.BRtcUserOfflineReasonTokenExpire);

            if (eventHandler != null) {
                eventHandler.onTokenExpire(splitRoomId(roomId));
            }
        }

        @Override
        public void onRoomClosed(String roomId) {
            leaveRoom(Constant.BRTCUserOfflineReason.BRtcUserOfflineReasonRoomClose);

            if (eventHandler != null) {
                eventHandler.onRoomClosed(roomId);
            }
        }

        @Override
        public void onClientStateChanged(int oldState, String newState) {

        }

        @Override
        public void onReConnect() {
            eventHandler.onConnectionChangedToState(2);
        }

        @Override
        public void onReConnectFailed() {
            eventHandler.onConnectionChangedToState(3);
        }

        @Override
        public void onConnect() {
            eventHandler.onConnectionChangedToState(2);
        }

        @Override
        public void onConnectFailed(int errorId, String errorMsg) {
            // Starts a reconnect with the current token, which renewToken may have replaced,
            // before reporting the state change.
            client.reConnect(token, 1000);
            eventHandler.onConnectionChangedToState(4);
        }

        @Override
        public void onDisConnect() {
            eventHandler.onConnectionChangedToState(0);
        }

        @Override
        public void onFailed(int failedId, final String errorMsg) {
            Log.d("Debug", "VideoActivity.onFailed(): code:" + failedId + "msg: " + errorMsg);
            eventHandler.onError(TransErrorCode.TranErrorCodeFromFailedCode(failedId));
            // Reports the join outcome as a joinRoomFail action with status 0, timed from the
            // first joinRoom. Clearing joinRoomSendTs lets the next joinRoom stamp a fresh start
            // time.
            String data = getJoinOptionsData();

            BRTCDataChannelSendAction("joinRoomFail", data, joinRoomSendTs, System.currentTimeMillis(), 0);

            joinRoomSendTs = 0;
        }

        @Override
        public void onUserRejoined(String roomId, VloudClientImp.UserRejoinedInfo userRejoinedInfo) {

        }

        @Override
        public void onRoomJoined(final String roomId, final VloudRoomInfo vloudRoomInfo) {

            // An empty room info object is passed to onJoinedRoom. Only the call id is taken from
            // vloudRoomInfo, and it is used by every later action message.
            BRTCRoomInfo boomRoomInfo = new BRTCRoomInfo();

            eventHandler.onJoinedRoom(splitRoomId(roomId), localUser.getUserId(), boomRoomInfo);
            callId = vloudRoomInfo.getCallId();

            String data = getJoinOptionsData();

            // The success action mirrors onFailed but carries status 1. Both measure from the same
            // joinRoomSendTs so the elapsed join time can be derived.
            BRTCDataChannelSendAction("joinRoomSuccess", data, joinRoomSendTs, System.currentTimeMillis(), 1);

            joinRoomSendTs = 0;
        }

        @Override
        public void onParticipantJoin(String roomId, VloudUser participant) {
            // Users whose id is not an integer, or whose uid maps below zero, get no entry. Their
            // later stream events then find no entry and either return early or report -1.
            if (!Utils.isInteger(participant.getUserId()))
                return;
            if (userIdToUid(participant.getUserId()) < 0)
                return;
            BRTCBoomStream boomStream = new BRTCBoomStream(participant.getUserId());
            // Each join replaces any existing entry for the uid, so a duplicate join drops the
            // previous stream binding. The remove below on leave also clears the volume state.
            remoteUidToStream.put(userIdToUid(participant.getUserId()), boomStream);
            UidToVolumeState.put(userIdToUid(participant.getUserId()), new VolumeUtil.VolumeState());

            eventHandler.onUserJoined(splitRoomId(roomId), userIdToUid(participant.getUserId()));
        }

        @Override
        public void onParticipantLeft(String roomId, VloudUser participant) {
            // An entry is removed only if one was found. The volume state is dropped and
            // onUserLeave is reported even when no entry existed.
            if (!Utils.isInteger(participant.getUserId()))
                return;
            int uid = userIdToUid(participant.getUserId());

            BRTCBoomStream boomStream = getStreamInfo(uid);
            if (boomStream != null) {
                remoteUidToStream.remove(uid);
            }
            UidToVolumeState.remove(uid);
            eventHandler.onUserLeave(splitRoomId(roomId), uid, Constant.BRTCUserOfflineReason.BRtcUserOfflineReasonQuit);
        }

        @Override
        public void onEvicted(String roomId, VloudUser participant) {
            if (!Utils.isInteger(participant.getUserId()))
                return;
            if (eventHandler != null) {
                eventHandler.onEvicted(roomId, userIdToUid(participant.getUserId()));
            }
            // Only an eviction of the local user triggers leaveRoom. For other users, the event is
            // just forwarded.
            if (localUser.getUserId() == userIdToUid(participant.getUserId())) {
                leaveRoom(Constant.BRTCUserOfflineReason.BRtcUserOfflineReasonEvicted);
            }
        }

        @Override
        public void onStreamPublished(final VloudStream stream) {
            // A stream arriving before its owner's join has no entry. In that case it reports -1
            // and the stream is neither bound nor subscribed.
            if (!Utils.isInteger(stream.getUserId()))
                return;
            int uid = userIdToUid(stream.getUserId());
            BRTCBoomStream boomStream = getStreamInfo(uid);
            if (boomStream == null) {
                eventHandler.onError(-1);
                return;
            }
            // While volume evaluation is on, each remote audio buffer is read as little-endian
            // 16-bit samples, and the computed level is stored under the parsed user id. Only the
            // local stream's sink turns these stored levels into onUserVoiceVolume reports.
            stream.addSink(new AudioSink() {
                @Override
                public void onData(ByteBuffer audioData, int bitsPerSample, int sampleRate, int channels, int frameCount) {
                    if (!enableAudioVolume) {
                        return;
                    }
                    audioData.rewind();
                    audioData.order(ByteOrder.LITTLE_ENDIAN);

                    VolumeUtil.VolumeState state = VolumeUtil.ComputeLevel(audioData.asShortBuffer(), 1, UidToVolumeState.get(Integer.parseInt(stream.getUserId())));
                    UidToVolumeState.put(Integer.parseInt(stream.getUserId()), state);
                }
            });
            // The stream is bound before subscribe, because subscribe reads it back from
            // boomStream and does nothing if it is null.
            boomStream.setStream(stream);

            subscribe(boomStream);
        }

        @Override
        public void onStreamUnpublished(VloudStream stream) {
            if (!Utils.isInteger(stream.getUserId()))
                return;
            int uid = userIdToUid(stream.getUserId());

            BRTCBoomStream boomStream = getStreamInfo(uid);
            if (boomStream == null) {
                eventHandler.onError(-1);
                return;
            }
            // The user's entry is kept and only loses its stream. A later onStreamPublished for
            // the same user binds the new stream to that same entry.
            boomStream.setStream(null);
        }
    };


    /**
     * Registered both on the local stream in createLocalStream and on each remote stream in
     * subscribe. Its handlers therefore check the uid to tell local events from remote ones.
     */
    private VloudStreamObserver streamObserver = new VloudStreamObserver() {

        @Override
        public void onVideoTrackAdded(VloudStream stream) {
            availableAV(stream, true, null);
        }


        @Override
        public void onVideoTrackRemoved(VloudStream stream) {
            availableAV(stream, false, null);
        }

        @Override
        public void onAudioTrackAdded(VloudStream stream) {
            availableAV(stream, null, true);
        }

        @Override
        public void onAudioTrackRemoved(VloudStream stream) {
            availableAV(stream, null, false);
        }

        @Override
        public void onStreamAVStateChange(VloudStream stream, boolean audioAvailable, boolean videoAvailable) {
            // Only remote users get availability events from here. A change on the local stream is
            // ignored after the guards.
            if (!inRoom)
                return;
            if (!Utils.isInteger(stream.getUserId()))
                return;
            int uid = userIdToUid(stream.getUserId());
            if (uid == localUser.getUserId())
                return;

            BRTCBoomStream boomStream = getStreamInfo(uid);
            if (boomStream == null) {
                eventHandler.onError(-1);
                return;
            }
            eventHandler.onUserAudioAvailable(uid, audioAvailable);
            eventHandler.onUserVideoAvailable(uid, videoAvailable);
        }

        @Override
        public void onStreamConnectionChange(VloudStream stream, VloudStreamImp.ConnectionState connectionServiceState) {
            if (!inRoom)
                return;
            if (!Utils.isInteger(stream.getUserId()))
                return;
            // Only the first Connected state per binding raises first-frame events, because
            // isConnect is set below and checked above. muteLocalBRtcStreamAV clears it for the
            // local stream when that stream is torn down.
            if (connectionServiceState == VloudStreamImp.ConnectionState.Connected) {
                int uid = userIdToUid(stream.getUserId());
                BRTCBoomStream boomStream = getStreamInfo(uid);
                if (boomStream == null) {
                    eventHandler.onError(-1);
                    return;
                }
                if (boomStream.isConnect()) {
                    return;
                }
                boomStream.setConnect(true);
                // The local user gets first-sent audio and video events for each media that is not
                // muted. A remote user gets only the first-audio event here; its first-video event
                // comes from the FirstRenderListener passed to renderCanvas.
                if (uid == localUser.getUserId()) {
                    if (!boomStream.getBRtcStream().isMuteAudio()) {

                        eventHandler.onSendFirstLocalAudioFrame(localUser.getUserId());
                    }
                    if (!boomStream.getBRtcStream().isMuteVideo()) {
                        eventHandler.onSendFirstLocalVideoFrame(localUser.getUserId());
                    }
                } else {
                    if (!boomStream.getBRtcStream().isMuteAudio()) {
                        eventHandler.onFirstRemoteAudioFrame(uid);
                    }

                }
            }
        }

        @Override
        public void onStreamReport(VloudStream stream, VloudStatsReport vloudStatsReport) {
            if (!inRoom)
                return;
            // Local and remote reports share this path. calculateStatistics tells them apart by
            // uid.
            calculateStatistics(stream.getUserId(), vloudStatsReport);
        }
    };

    /**
     * Keyed by uid and holding remote users only; the local stream lives in localBoomStream.
     * joinRoom clears it, and destroy sets it to null inside a posted task.
     */
    private Map<Integer, BRTCBoomStream> remoteUidToStream = new ConcurrentHashMap<>();
    /**
     * Holds one level state per uid, including the local user's entry added by joinRoom and
     * createLocalStream. The local audio sink reports every entry.
     */
    private Map<Integer, VolumeUtil.VolumeState> UidToVolumeState = new ConcurrentHashMap<>();
    /**
     * Collects report data between timer runs. The lists grow with every report and are emptied by
     * each timerStatistics run under statisticsLock.
     */
    private BRTCStatistics statistics = new BRTCStatistics();

    private BoomRTC(BRTCInternalConfig config) {
        super(config, "BBRTC");
        // The lists are created here so that calculateStatistics can add to them before the first
        // timerStatistics drain.
        statistics.localArray = new ArrayList<>();
        statistics.remoteArray = new ArrayList<>();
    }

    public static BoomRTC createBoomRTC(BRTCInternalConfig config) {
        BoomRTC boomRTC = new BoomRTC(config);
        boomRTC.init();
        return boomRTC;
    }

    @Override
    public void setEventHandler(IBRTCEventHandler callBack) {
        // Every callback is wrapped so that it reaches callBack through mainHandler. A later call
        // replaces the wrapper, and destroy sets it to null.
        eventHandler = new MainThreadProxyEventHandler(mainHandler, callBack);
    }

    @Override
    public void setVideoEncoderMirror(boolean mirror) {

    }

    private void init() {

        // Routes library log lines to the Android log by comparing the current logLevel value with
        // a fixed threshold per severity. Verbose lines print only at value 0, info at 2 or below,
        // warnings at 3 or below and errors at 5 or below. Because logLevel is read on each
        // message, setLogLevel takes effect immediately.
        VloudClient.setLoggable(new Loggable() {
            @Override
            public void onLogMessage(String s, Logging.Severity severity, String s1) {
                switch (severity) {
                    case LS_VERBOSE:
                        if (logLevel.getValue() == 0) {
                            Log.v(s1, "BRTC:  " + s);
                        }
                        break;
                    case LS_INFO:
                        if (logLevel.getValue() <= 2) {
                            Log.i(s1, "BRTC:  " + s);
                        }
                        break;
                    case LS_WARNING:
                        if (logLevel.getValue() <= 3) {
                            Log.w(s1, "BRTC:  " + s);
                        }
                        break;
                    case LS_ERROR:
                        if (logLevel.getValue() <= 5) {
                            Log.e(s1, "BRTC: " + s);
                        }
                        break;
                }
            }
        }, Logging.Severity.LS_VERBOSE);

        VloudClient.setOpusEncodeRedundancy(10);
        VloudClient.setVideoAdapter(VloudClient.VideoLowQualityType.BALANCED);

        // The global setup must run before VloudClient.create, and destroy undoes it with
        // uninitGlobals after the client is destroyed.
        VloudClient.initGlobals(context);
        client = VloudClient.create(uri, clientObserver);
        client.AddDevice(new VloudDevice());
        client.statisticsStatus(true, 2000, 1);
        // The map is replaced here with a new empty one, so any entries added before init are
        // discarded.
        remoteUidToStream = new ConcurrentHashMap<>();

        audioModeManger = new AudioModeManger(context);

        initScreenCapturer();
    }

    /**
     * The capturer and its thread are created only once. Calling this again just re-attaches
     * mScreenSetupHandler to screenCapture.
     */
    private void initScreenCapturer() {
        if (screenCapture == null) {
            screenCapture = new BRTCScreenCapture(context);
            mScreenSetupThread = new HandlerThread("screen_setup_thread", 5);
            mScreenSetupThread.start();
            mScreenSetupHandler = new Handler(mScreenSetupThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // set up or drop the projection, then republish the local stream with the new capturer
                        case 2:
                        case 4:
                            // isScreen is read when the message is handled, not when it was sent.
                            // A stop that arrives first makes this clear the projection capturer
                            // instead of building one.
                            if (isScreen) {
                                screenCapturerAndroid = screenCapture.initProjection(msg.arg1, msg.arg2, (Intent) msg.obj);
                            } else {
                                screenCapturerAndroid = null;
                            }
                            Log.d("c", "isScreen: " + isScreen);

                            // The republish runs on handler, so it is ordered with the other
                            // stream operations. The steps go unpublish, remove, release, create
                            // with the capturer picked by isScreen, add, then publish. If nothing
                            // is being published yet, it returns, and the next createLocalStream
                            // picks up the new capturer.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (localBoomStream == null || localBoomStream.getStream() == null) {
                                        return;
                                    }
                                    localBoomStream.getStream().unPublish();
                                    client.removeStream(localBoomStream.getStream());
                                    releaseLocalStream();
                                    createLocalStream(createVideoCapturer());
                                    client.addStream(localBoomStream.getStream());
                                    localBoomStream.getStream().publish();
                                }
                            });
                            break;
                        case 3:
                            // This message only asks screenCapture to run its setup step. The
                            // capturer swap happens on the projection messages above.
                            screenCapture.doScreenSetup();
                            break;
                    }
                }
            };
        }

        screenCapture.setHandler(mScreenSetupHandler);
    }

    @Override
    public void destroy() {
        // The client teardown is queued behind any pending handler work, so calls made before
        // destroy still see a live client. The statistics callback is removed here on the calling
        // thread.
        if (handlerThread != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (client != null) {
                        VloudClient.destroy(client);

                        client = null;
                    }
                    VloudClient.uninitGlobals();
                    remoteUidToStream.clear();
                    remoteUidToStream = null;

                    eventHandler = null;
                }
            });
            handler.removeCallbacks(statisticsProcess);
        }
        if (mScreenSetupThread != null) {
            // quitSafely lets messages already due on the screen setup thread finish before its
            // looper stops.
            mScreenSetupThread.quitSafely();
        }
        super.destroy();
    }

    @Override
    public void joinRoom(final BRTCConfig brtcConfig) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                // The cast assumes callers pass the internal config type. A plain BRTCConfig would
                // throw ClassCastException on the handler queue.
                BRTCInternalConfig config = (BRTCInternalConfig) brtcConfig;

                // Clears remote entries left from an earlier room. leaveRoom only unsubscribes
                // those streams and does not remove them.
                remoteUidToStream.clear();

                localUser = config.user;
                roomId = config.roomId;
                token = config.token;
                context = config.context;
                // The fields are assigned before validation, so a rejected call still leaves
                // localUser, roomId and token overwritten. A null user reports 3003 and a null
                // token reports 3002, and neither reaches the client.
                if (config.user == null) {
                    eventHandler.onError(3003);
                    return;
                }
                if (config.token == null) {
                    eventHandler.onError(3002);
                    return;
                }
                JoinConfig joinConfig = new JoinConfig.Builder()
                        .setRoomId(config.roomId)
                        .setUserId(uidToUserId(config.user.getUserId()))
                        .setPlatform("Android")
                        .setVersion("release_v0.0.7.46-g0448da7")
                        .setCustomInfo(getJoinCustomConfig())
                        .create();
                // Only the first join attempt since the last result sets the start time. Repeated
                // calls before onRoomJoined or onFailed keep the earliest timestamp.
                if (joinRoomSendTs == 0) {
                    joinRoomSendTs = System.currentTimeMillis();
                }
                client.joinRoom(joinConfig, config.token);

                inRoom = true;

                // Created without a media stream. startLocalPreview or unmuting audio or video
                // later builds the VloudStream through createLocalStream.
                localBoomStream = new BRTCBoomStream(uidToUserId(localUser.getUserId()));
                UidToVolumeState.put(localUser.getUserId(), new VolumeUtil.VolumeState());

                // Starts the statistics loop. Each run reschedules itself and removes any pending
                // run first, so calling this again does not start a second loop.
                timerStatistics();
            }
        });
    }

    @Override
    public void leaveRoom() {
        leaveRoom(Constant.BRTCUserOfflineReason.BRtcUserOfflineReasonQuit);
    }

    /**
     * Teardown runs on handler, after any queued stream work. It releases the local stream fully
     * but only unsubscribes remote streams and leaves their entries in the map.
     */
    private void leaveRoom(final Constant.BRTCUserOfflineReason reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (localBoomStream != null) {
                    // The canvas is detached before the stream is released, so the renderer stops
                    // receiving frames first.
                    localBoomStream.renderCanvas(null, null);
                    VloudStream vloudStream = localBoomStream.getStream();
                    if (vloudStream != null) {
                        try {
                            vloudStream.unPublish();
                            client.removeStream(vloudStream);
                            vloudStream.release();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    localBoomStream = null;
                }
                // The null check covers a leave that is queued after destroy's cleanup has set the
                // map to null.
                if (remoteUidToStream != null) {
                    for (Map.Entry<Integer, BRTCBoomStream> entry : remoteUidToStream.entrySet()) {
                        VloudStream stream = entry.getValue().getStream();
                        entry.getValue().renderCanvas(null, null);
                        if (stream != null) {
                            try {
                                stream.stopReportStatus();
                                stream.unSubscribe();
                                client.removeStream(stream);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Cleared before client.leaveRoom, so stream callbacks arriving during shutdown
                // are ignored by the inRoom guards.
                inRoom = false;

                client.leaveRoom();
                eventHandler.onLeaveRoom(reason);
                String reasonStr = "none";
                // Maps the reason to the action text. Quit and any reason not listed are sent as
                // "none".
                switch (reason) {
                    case BRtcUserOfflineReasonEvicted:
                        reasonStr = "evicted";
                        break;
                    case BRtcUserOfflineReasonRejoined:
                        reasonStr = "rejoined";
                        break;
                    case BRtcUserOfflineReasonTokenExpire:
                        reasonStr = "token_expire";
                        break;
                    case BRtcUserOfflineReasonRoomClose:
                        reasonStr = "room_close";
                        break;
                    default:
                        reasonStr = "none";
                }
                // Sent as an instant action with the same send and complete time and status 1.
                BRTCDataChannelSendAction("leaveRoom", reasonStr, System.currentTimeMillis(), System.currentTimeMillis(), 1);
            }
        });
    }

    @Override
    public void enableLocalAudio(boolean enable) {
        // Only an action message is sent. The stream's audio is not changed here;
        // muteLocalAudioStream does that.
        String action = enable ? "audioEnable" : "audioDisable";
        BRTCDataChannelSendAction(action, null, System.currentTimeMillis(), System.currentTimeMillis(), 1);
    }

    @Override
    public void muteLocalAudioStream(final boolean mute) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unmuting requires audio permission and otherwise reports 5002. Muting is always
                // allowed.
                if (!mute && !hasAudioPurview()) {
                    eventHandler.onError(5002);
                    return;
                }
                if (localBoomStream == null) {
                    return;
                }
                // This may create or release the local VloudStream, so the stream is read again
                // afterwards instead of before.
                muteLocalBRtcStreamAV(localBoomStream.getBRtcStream(), true, mute);
                VloudStream vloudStream = localBoomStream.getStream();
                if (vloudStream != null) {
                    try {
                        vloudStream.enableAudio(!mute);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // A first-frame event is raised only when unmuting an already connected stream. A
                // stream still connecting gets its event from onStreamConnectionChange.
                if (!mute && localBoomStream.isConnect()) {

                    eventHandler.onSendFirstLocalAudioFrame(localUser.getUserId());
                }

                String action = mute ? "unpublishAudio" : "publishAudio";

                // Publishing carries a fixed label string as data, and unpublishing carries null.
                BRTCDataChannelSendAction(action, mute ? null : "默认", System.currentTimeMillis(), System.currentTimeMillis(), 1);
            }
        });
    }

    @Override
    public void muteLocalVideoStream(final boolean mute) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unmuting requires video permission and otherwise reports 5001. Muting is always
                // allowed.
                if (!mute && !hasVideoPurview()) {
                    eventHandler.onError(5001);
                    return;
                }
                if (localBoomStream == null) {
                    return;
                }
                muteLocalBRtcStreamAV(localBoomStream.getBRtcStream(), false, mute);
                VloudStream vloudStream = localBoomStream.getStream();
                if (vloudStream != null) {
                    try {
                        vloudStream.enableVideo(!mute);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // The connection is checked, but the mute direction is not, before
                // onSendFirstLocalVideoFrame is raised.
                if (localBoomStream.isConnect()) {

                    eventHandler.onSendFirstLocalVideoFrame(localUser.getUserId());
                }

                String action = mute ? "unpublishVideo" : "publishVideo";

                BRTCDataChannelSendAction(action, mute ? null : "默认", System.currentTimeMillis(), System.currentTimeMillis(), 1);
            }
        });
    }

    @Override
    public void muteRemoteAudioStream(final int uid, final boolean mute) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BRTCBoomStream boomStream = getStreamInfo(uid);
                if (boomStream == null) {
                    return;
                }
                // The all-mute flag wins over the argument. With isAudioAllMute true and mute
                // false, isMute is true, so audio stays off and an unsubscribeAudio action with
                // null data is sent.
                boolean isMute = isAudioAllMute ? true : mute;
                muteRemoteAudioStreamInternal(boomStream, isMute);
                // onFirstRemoteAudioFrame fires whenever the stream is connected, whichever way
                // the mute went.
                if (boomStream.isConnect()) {

                    eventHandler.onFirstRemoteAudioFrame(userIdToUid(boomStream.getBRtcStream().getUserId()));
                }

                String type = isMute ? "unsubscribeAudio" : "subscribeAudio";
                // The data is the uid as a decimal string when subscribing, and null otherwise.
                String data = isMute ? null : String.valueOf(uid);

                BRTCDataChannelSendAction(type, data, System.currentTimeMillis(), System.currentTimeMillis(), 1);
            }
        });
    }

    @Override
    public void muteRemoteVideoStream(final int uid, final boolean mute) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BRTCBoomStream boomStream = getStreamInfo(uid);
                if (boomStream == null) {
                    return;
                }
                // Same rule as for audio: isVideoAllMute forces a mute whatever the argument says.
                boolean isMute = isVideoAllMute ? true : mute;
                muteRemoteVideoStreamInternal(boomStream, isMute);

                String type = isMute ? "unsubscribeVideo" : "subscribeVideo";
                String data = isMute ? null : String.valueOf(uid);

                BRTCDataChannelSendAction(type, data, System.currentTimeMillis(), System.currentTimeMillis(), 1);
            }
        });
    }

    @Override
    public void muteAllRemoteAudioStreams(final boolean mute) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is stored first, so later per-user calls and the next muteAll call see
                // it. One action message is sent per remote entry; an empty map sends none.
                isAudioAllMute = mute;
                for (Map.Entry<Integer, BRTCBoomStream> entry : remoteUidToStream.entrySet()) {
                    muteRemoteAudioStreamInternal(entry.getValue(), mute);

                    String action = mute ? "unsubscribeAudio" : "subscribeAudio";
                    // Here the data is the stream's raw user id string, taken from the entry,
                    // rather than a uid.
                    String data = mute ? null : entry.getValue().getBRtcStream().getUserId();

                    BRTCDataChannelSendAction(action, data, System.currentTimeMillis(), System.currentTimeMillis(), 1);
                }
            }
        });
    }

    @Override
    public void muteAllRemoteVideoStreams(final boolean mute) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                isVideoAllMute = mute;
                for (Map.Entry<Integer, BRTCBoomStream> entry : remoteUidToStream.entrySet()) {
                    muteRemoteVideoStreamInternal(entry.getValue(), mute);

                    String action = mute ? "unsubscribeVideo" : "subscribeVideo";
                    String data = mute ? null : entry.getValue().getBRtcStream().getUserId();

                    BRTCDataChannelSendAction(action, data, System.currentTimeMillis(), System.currentTimeMillis(), 1);
                }
            }
        });
    }

    @Override
    public void setVideoEncoderConfiguration(final BRTCSendVideoConfig config) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both configs change together, but the published stream is not rebuilt. The
                // values apply when createLocalStream next builds a stream.
                videoConfig = config;
                screenConfig = config;
            }
        });
    }

    @Override
    public void setAudioEncoderConfiguration(final BRTCSendAudioConfig config) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                audioConfig = config;
                if (localBoomStream == null) {
                    return;
                }
                VloudStream vloudStream = localBoomStream.getStream();
                if (vloudStream != null) {
                    // Unlike video, the audio bitrate is also pushed into the live stream's config
                    // when one exists.
                    vloudStream.getConfig().setAudioBandWidth(config.bitrate);
                }
            }
        });
    }

    @Override
    public void startLocalPreview(final BRTCCanvas canvas) {
        // The type is checked on the caller's thread, so a wrong canvas reports -1 before anything
        // is queued.
        if (!(canvas instanceof BRTCAdaptCanvas)) {
            eventHandler.onError(-1);
            return;
        }
        // setupCanvas runs through mainHandler and only then queues the stream work on handler.
        // That order lets renderCanvas below read the canvas setupCanvas installed.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setupCanvas(canvas);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Does nothing before joinRoom, since localBoomStream is created there.
                        if (localBoomStream == null) {
                            return;
                        }
                        // createLocalStream does nothing when a stream already exists, so a second
                        // preview reuses it. When no capturer is available it creates nothing and
                        // the check below returns.
                        createLocalStream(createVideoCapturer());
                        if (localBoomStream.getStream() == null) {
                            return;
                        }
                        try {
                            localBoomStream.getStream().preview();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        // The listener reports the local uid with the first frame's rotated size.
                        // Each startLocalPreview installs a new listener, so it fires once per
                        // call.
                        localBoomStream.renderCanvas(((BRTCAdaptCanvas) canvas).getCanvas(), new FirstRenderListener(new RenderCallback() {
                            @Override
                            public void onFrameSize(int width, int height) {

                                eventHandler.onFirstVideoFrameRendered(localUser.getUserId(), width, height);
                            }
                        }));
                        BRTCDataChannelSendAction("videoEnable", null, System.currentTimeMillis(), System.currentTimeMillis(), 1);
                    }
                });
            }
        });
    }

    @Override
    public void stopLocalPreview() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The preview is stopped, but the stream itself stays alive and published.
                try {
                    if (localBoomStream != null && localBoomStream.getStream() != null) {
                        localBoomStream.getStream().unPreview();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                if (localBoomStream != null) {
                    localBoomStream.renderCanvas(null, null);
                }

                // Clearing cameraCapturer makes createVideoCapturer open a new camera next time.
                // If stopCapture throws, the exception is swallowed and the old reference is kept.
                if (cameraCapturer != null) {
                    try {
                        cameraCapturer.stopCapture();
                        cameraCapturer = null;
                    } catch (Exception e) {
                    }
                }

                BRTCDataChannelSendAction("videoDisable", null, System.currentTimeMillis(), System.currentTimeMillis(), 1);
            }
        });
    }

    @Override
    public void startRemoteView(final int uid, final BRTCCanvas canvas) {
        if (!(canvas instanceof BRTCAdaptCanvas)) {
            eventHandler.onError(-1);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setupCanvas(canvas);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Returns without rendering if the user has not joined yet. The canvas set
                        // up above is then left unattached.
                        BRTCBoomStream boomStream = getStreamInfo(uid);
                        if (boomStream == null) {
                            return;
                        }
                        boomStream.renderCanvas(((BRTCAdaptCanvas) canvas).getCanvas(), new FirstRenderListener(new RenderCallback() {
                            @Override
                            public void onFrameSize(int width, int height) {

                                eventHandler.onFirstVideoFrameRendered(uid, width, height);
                            }
                        }));
                    }
                });
            }
        });
    }

    @Override
    public void setLocalRenderMode(final Constant.BRTCVideoRenderMode brtcVideoRenderMode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Dereferences localBoomStream directly, so this needs a joined session.
                localBoomStream.setRenderMode(brtcVideoRenderMode);
            }
        });
    }

    @Override
    public void setRemoteRenderMode(final int uid, final Constant.BRTCVideoRenderMode brtcVideoRenderMode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BRTCBoomStream boomStream = getStreamInfo(uid);
                if (boomStream == null) {
                    return;
                }
                boomStream.setRenderMode(brtcVideoRenderMode);
            }
        });
    }

    @Override
    public void updateRemoteView(final int uid, final BRTCCanvas canvas, final Constant.BRTCVideoStreamType streamType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BRTCBoomStream boomStream = getStreamInfo(uid);
                if (boomStream == null) {
                    return;
                }
                try {
                    VloudStream vloudStream = boomStream.getStream();
                    if (vloudStream == null) {
                        return;
                    }

                    // The layer is switched only when the stream has more than one video layer.
                    // Index 1 is passed for the big type and 0 for any other.
                    if (vloudStream.getConfig().getVideoStreamCount() > 1) {
                        boomStream.setType(streamType);
                        vloudStream.toggleVideoStream(streamType == Constant.BRTCVideoStreamType.BRTCVideoStreamTypeBig ? 1 : 0);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // The return inside the try above also skips this render when the user has no
                // stream bound. Otherwise the canvas is re-rendered even if no layer switch
                // happened.
                boomStream.renderCanvas(((BRTCAdaptCanvas) canvas).getCanvas(), new FirstRenderListener(new RenderCallback() {
                    @Override
                    public void onFrameSize(int width, int height) {

                        eventHandler.onFirstVideoFrameRendered(uid, width, height);
                    }
                }));
            }
        });
    }

    @Override
    public void stopRemoteView(final int uid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BRTCBoomStream boomStream = getStreamInfo(uid);
                if (boomStream == null) {
                    return;
                }
                boomStream.renderCanvas(null, null);
            }
        });
    }

    @Override
    public void enableEncSmallVideoStream(final boolean enable, final BRTCSendVideoConfig config) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Passing enable false clears the config, so createConfig adds no small layer.
                // Either way it applies only to the next local stream.
                if (enable) {
                    smallVideoConfig = config;
                } else {
                    smallVideoConfig = null;
                }
            }
        });
    }

    @Override
    public void setRemoteVideoStreamType(final int uid, final Constant.BRTCVideoStreamType streamType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BRTCBoomStream boomStream = getStreamInfo(uid);
                if (boomStream == null) {
                    return;
                }
                try {
                    VloudStream vloudStream = boomStream.getStream();
                    if (vloudStream == null) {
                        return;
                    }

                    // Same layer switch as in updateRemoteView, but the canvas is left untouched.
                    if (vloudStream.getConfig().getVideoStreamCount() > 1) {
                        boomStream.setType(streamType);
                        vloudStream.toggleVideoStream(streamType == Constant.BRTCVideoStreamType.BRTCVideoStreamTypeBig ? 1 : 0);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setPriorRemoteVideoStreamType(int streamType) {
        // A value of 1 selects the sub layer; any other value selects big. The choice applies to
        // streams subscribed from now on.
        brtcVideoStreamType = streamType == 1 ? Constant.BRTCVideoStreamType.BRTCVideoStreamTypeSub : Constant.BRTCVideoStreamType.BRTCVideoStreamTypeBig;
    }

    @Override
    public BRTCCanvas createCanvas(Context context) {
        return new BRTCBoomCanvas(context);
    }

    @Override
    public void renewToken(@NonNull String token) {
        // The new token is kept for later reconnects in onConnectFailed as well as passed to the
        // client.
        this.token = token;
        client.refreshToken(token);
    }

    @Override
    public void setNetworkQosParam(Constant.BRTCNetworkQosParam param) {
        // Stored only. createConfig maps it to a degradation preference when the next local stream
        // is built.
        brtcVideoQosPreference = param.preference;
    }

    @Override
    public void switchCamera() {
        if (cameraCapturer != null) {
            // Acts only once a camera capturer exists, that is after the camera path of
            // createVideoCapturer has run.
            cameraCapturer.switchCamera(null);
        }
    }

    @Override
    public boolean isCameraZoomSupported() {
        // Each camera query returns false when no capturer exists.
        return cameraCapturer == null ? false : cameraCapturer.isCameraZoomSupported();
    }

    @Override
    public void setZoom(int zoomRatio) {
        if (cameraCapturer != null) {
            cameraCapturer.setZoom(zoomRatio);
        }
    }

    @Override
    public boolean isCameraTorchSupported() {
        return cameraCapturer == null ? false : cameraCapturer.isCameraTorchSupported();
    }

    @Override
    public boolean enableTorch(boolean enable) {
        return cameraCapturer == null ? false : cameraCapturer.enableTorch(enable);
    }

    @Override
    public void snapShotVideo(final int userId, final IBRTCEventHandler.BRTCSnapShotListener listener) {
        // The lookup runs on the caller's thread. The local uid needs localBoomStream to be
        // non-null, and remote uids are read from the map. With no stream, the listener is never
        // called.
        VloudStream vloudStream = null;
        if (userId == localUser.getUserId()) {
            vloudStream = localBoomStream.getStream();
        } else {
            if (remoteUidToStream.get(userId) != null) {
                vloudStream = remoteUidToStream.get(userId).getStream();
            }
        }
        if (vloudStream != null) {
            final VloudStream stream = vloudStream;
            vloudStream.addRender(new VideoSink() {

                @Override
                public void onFrame(VideoFrame videoFrame) {
                    // The first frame is encoded to JPEG at quality 100 and decoded back into a
                    // Bitmap for the listener.
                    byte[] byteArray = org.dalsano.webrtc.sdk.Utils.videoFrameToJpegByteArray(videoFrame, 100);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    listener.onSnapShotVideo(userId, bitmap);
                    // The sink removes itself after one frame, so each snapshot call delivers one
                    // Bitmap.
                    stream.removeRender(this);
                }
            });
        }
    }

    @Override
    public void setAudioRoute(Constant.BRTCAudioRouteMode audioRouteMode) {
        // Route modes not listed leave isSpeakerOn unchanged, and the current value is applied
        // again.
        switch (audioRouteMode) {
            case BRTCAudioModeSpeakerphone:
                isSpeakerOn = true;
                break;
            case BRTCAudioModeEarpiece:
                isSpeakerOn = false;
                break;
        }
        audioModeManger.setSpeakerPhoneOn(isSpeakerOn);
    }

    @Override
    public void setSystemVolumeType(Constant.BRTCSystemVolumeType systemVolumeType) {
        // Auto and VOIP share one setting. Media uses another, and the audio mode manager and the
        // client are both updated with the matching pair of values.
        switch (systemVolumeType) {
            case BRTCSystemVolumeTypeAuto:
            case BRTCSystemVolumeTypeVOIP:
                audioModeManger.setSystemVoiceMode(3);
                client.setSystemVolumeType(1);
                break;

            case BRTCSystemVolumeTypeMedia:
                audioModeManger.setSystemVoiceMode(0);
                client.setSystemVolumeType(2);
                break;
        }
    }

    @Override
    public void enableAudioVolumeEvaluation(int intervalMs) {

        // Intervals of 100 ms or more are kept, positive intervals below 100 become 100, and zero
        // or negative turns evaluation off. For example, 50 becomes 100, 300 stays 300, and 0
        // disables it while keeping the last interval.
        if (intervalMs >= 100) {
            this.audioVolumeIntervalMs = intervalMs;
            enableAudioVolume = true;
        } else if (intervalMs > 0 && intervalMs < 100) {
            this.audioVolumeIntervalMs = 100;
            enableAudioVolume = true;
        } else {
            enableAudioVolume = false;
        }
    }

    @Override
    public int getAudioCaptureVolume() {
        // Dereferences localBoomStream, so this needs a joined session. It returns 0 while no
        // media stream exists.
        VloudStream vloudStream = localBoomStream.getStream();
        if (vloudStream != null) {
            return vloudStream.getRecordVolume();
        }
        return 0;
    }

    @Override
    public void setAudioCaptureVolume(int volume) {
        VloudStream vloudStream = localBoomStream.getStream();
        if (vloudStream != null)
            vloudStream.setRecordVolume(volume);
    }

    @Override
    public int getAudioPlayoutVolume() {
        // Reads the volume for the current route flag, so the value follows setAudioRoute.
        return audioModeManger.getSpeakerVolume(isSpeakerOn);
    }

    @Override
    public void setAudioPlayoutVolume(int volume) {
        audioModeManger.setSpeakerVolume(volume);
    }

    @Override
    public void setLogLevel(Constant.BRTCLogLevel logLevel) {
        // Only changes the console threshold read by the loggable installed in init. File logging
        // is set separately by setLogPath.
        this.logLevel = logLevel;
    }

    @Override
    public void setLogPath(String path, int cacheDays, Constant.BRTCLogLevel logLevel) {
        // Maps to file log severity: Info and Debug both become INFO, Error and Fatal both become
        // ERROR, and any level not listed keeps LS_NONE.
        Logging.Severity severity = Logging.Severity.LS_NONE;
        switch (logLevel) {
            case BRTCLogLevelVerbose:
                severity = Logging.Severity.LS_VERBOSE;
                break;
            case BRTCLogLevelInfo:
            case BRTCLogLevelDebug:
                severity = Logging.Severity.LS_INFO;
                break;
            case BRTCLogLevelWarn:
                severity = Logging.Severity.LS_WARNING;
                break;
            case BRTCLogLevelError:
            case BRTCLogLevelFatal:
                severity = Logging.Severity.LS_ERROR;
                break;
            case BRTCLogLevelNone:
                severity = Logging.Severity.LS_NONE;
                break;
        }
        VloudClient.setLoggingStoragePath(path, cacheDays, severity);
    }

    @Override
    public void startScreenCapture(BRTCSendVideoConfig config, BRTCScreenShareConfig screenShareConfig) {
        if (screenCapture == null) {
            return;
        }
        if (config != null) {
            // A null config keeps the screenConfig from setVideoEncoderConfiguration.
            screenConfig = config;
        }
        // floatingView is read without a null check on screenShareConfig, so that argument must
        // not be null.
        if (screenShareConfig.floatingView != null) {
            screenCapture.showFloatingWindow(screenShareConfig.floatingView);
        }

        // isScreen is set before start, so projection messages handled on the screen setup thread
        // choose the screen capturer.
        isScreen = true;
        screenCapture.start();
        // The started event is raised right after the request is made, without waiting for the
        // projection capturer to be built.
        eventHandler.onScreenCaptureStarted();
    }

    @Override
    public void stopScreenCapture() {
        if (screenCapture == null) {
            return;
        }
        // Clearing the flag first makes a pending projection message drop the capturer instead of
        // building one.
        isScreen = false;
        screenCapture.hideFloatingWindow();
        screenCapture.stop();
        eventHandler.onScreenCaptureStopped(0);
    }

    @Override
    public void pauseScreenCapture() {
        // Pause and resume act only while screen capture is on, and each raises its event only
        // then.
        if (isScreen && screenCapture != null) {
            screenCapture.pause();
            eventHandler.onScreenCapturePaused();
        }
    }

    @Override
    public void resumeScreenCapture() {
        if (isScreen && screenCapture != null) {
            screenCapture.resume();
            eventHandler.onScreenCaptureResumed();
        }
    }

    /**
     * Registers the shared observer before subscribing, so track and connection callbacks for the
     * stream are not missed. The preferred layer is then set from brtcVideoStreamType, with null
     * or big giving BIG.
     */
    private void subscribe(BRTCBoomStream boomStream) {

        VloudStream vloudStream = boomStream.getStream();
        if (vloudStream != null) {
            try {
                vloudStream.registerObserver(streamObserver);
                vloudStream.subscribe();
                vloudStream.startReportStatus();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            if (vloudStream.getConfig() != null) {
                if (brtcVideoStreamType != Constant.BRTCVideoStreamType.BRTCVideoStreamTypeSub) {
                    vloudStream.getConfig().setVideoStreamType(VloudStreamConfig.VideoStreamType.BIG);
                } else {
                    vloudStream.getConfig().setVideoStreamType(VloudStreamConfig.VideoStreamType.SUB);
                }
            }

        }
    }

    /**
     * Taken only around the map read in getStreamInfo. Writers rely on the map's own concurrency.
     */
    private final Object streamMapLock = new Object();

    /**
     * The local uid maps to localBoomStream and every other uid to its remote entry. The result is
     * null when nothing matches or when localUser is set but the session has left.
     */
    private BRTCBoomStream getStreamInfo(int uid) {
        if (uid == localUser.getUserId()) {
            return localBoomStream;
        }
        synchronized (streamMapLock) {

            return remoteUidToStream.get(uid);
        }

    }

    /**
     * Front-facing devices are tried first and others second. Within each pass the first device
     * that yields a capturer wins, and the result is null if none does.
     */
    private CameraVideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * Records the mute in the stream state first and then toggles the track if a stream is bound.
     * An unbound entry keeps the state, and availableAV applies it once a track arrives.
     */
    private void muteRemoteAudioStreamInternal(BRTCBoomStream boomStream, boolean mute) {

        updateStreamState(boomStream, null, null, null, mute);

        VloudStream vloudStream = boomStream.getStream();
        if (vloudStream != null) {
            try {
                vloudStream.enableAudio(!mute);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void muteRemoteVideoStreamInternal(BRTCBoomStream boomStream, boolean mute) {

        updateStreamState(boomStream, null, null, mute, null);

        VloudStream vloudStream = boomStream.getStream();
        if (vloudStream != null) {
            try {
                vloudStream.enableVideo(!mute);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null Boolean means that media did not change. When a track appears or goes, the recorded
     * mute is applied again, so a new track honours an earlier mute. For example, with hasVideo
     * true and muteVideo true, video is disabled and a remote user is reported as available only
     * if the stream config's video is enabled.
     */
    private void availableAV(VloudStream stream, Boolean hasVideo, Boolean hasAudio) {
        if (!inRoom) {
            return;
        }
        if (!Utils.isInteger(stream.getUserId()))
            return;
        int uid = userIdToUid(stream.getUserId());
        BRTCBoomStream boomStream = getStreamInfo(uid);
        if (boomStream == null) {
            eventHandler.onError(-1);
            return;
        }
        updateStreamState(boomStream, hasVideo, hasAudio, null, null);
        VloudStreamConfig streamConfig = stream.getConfig();
        if (hasVideo != null) {
            stream.enableVideo(!boomStream.getBRtcStream().isMuteVideo());
            if (uid != localUser.getUserId()) {
                eventHandler.onUserVideoAvailable(uid, hasVideo && streamConfig.getVideoEnable());
            }
        }
        if (hasAudio != null) {
            stream.enableAudio(!boomStream.getBRtcStream().isMuteAudio());
            if (uid != localUser.getUserId()) {
                eventHandler.onUserAudioAvailable(uid, hasAudio && streamConfig.getAudioEnable());
            }
        }
    }

    /**
     * Only the non-null arguments are written, so callers change one field without touching the
     * rest.
     */
    private void updateStreamState(BRTCBoomStream boomStream, Boolean hasVideo, Boolean hasAudio, Boolean muteVideo, Boolean muteAudio) {

        if (boomStream == null) {
            android.util.Log.w("Warning", "BoomRTC.updateStreamState(): boomStream is null");
            return;
        }
        BRTCStream boomNewStream = boomStream.getBRtcStream();

        if (hasVideo != null) {
            boomNewStream.setHasVideo(hasVideo);
        }
        if (hasAudio != null) {
            boomNewStream.setHasAudio(hasAudio);
        }
        if (muteVideo != null) {
            boomNewStream.setMuteVideo(muteVideo);
        }
        if (muteAudio != null) {
            boomNewStream.setMuteAudio(muteAudio);
        }
    }

    /**
     * Builds a fresh BRTCBoomCanvas over the view held by the adapter canvas and stores it there.
     * Each call replaces the previous inner canvas.
     */
    private void setupCanvas(BRTCCanvas canvas) {
        if (canvas == null) {
            return;
        }

        BRTCAdaptCanvas adaptCanvas = (BRTCAdaptCanvas) canvas;

        BRTCBoomCanvas boomCanvas = (BRTCBoomCanvas) createCanvas(adaptCanvas.getContext());
        boomCanvas.setParentView(adaptCanvas.getView());
        adaptCanvas.setCanvas(boomCanvas);
    }

    /**
     * In screen mode this returns screenCapturerAndroid, which stays null until a projection
     * message has built it. In camera mode a null result from createCameraCapturer reports -1.
     */
    private VideoCapturer createVideoCapturer() {
        VideoCapturer capturer;

        if (isScreen) {
            capturer = screenCapturerAndroid;
        } else {
            if (this.cameraCapturer == null) {
                this.cameraCapturer = createCameraCapturer(new Camera1Enumerator());
                if (this.cameraCapturer == null) {
                    eventHandler.onError(-1);
                    return null;
                }
            }
            capturer = this.cameraCapturer;
        }
        return capturer;
    }

    /**
     * Needs localBoomStream to be non-null. It returns early when a stream already exists or no
     * capturer is given, so callers must check getStream afterwards.
     */
    private void createLocalStream(VideoCapturer capturer) {
        if (localBoomStream.getStream() != null) {
            return;
        }
        if (capturer == null) {
            return;
        }
        // The config is chosen by isScreen at creation time, so switching modes requires the
        // republish done by the screen setup handler.
        BRTCSendVideoConfig sendVideoConfig = isScreen ? screenConfig : videoConfig;
        VloudStreamConfig config = createConfig(localUser.getUserId(), audioConfig, sendVideoConfig, smallVideoConfig);
        VloudStream stream = VloudStreamImp.create(config);
        stream.registerObserver(streamObserver);
        stream.setVideoCapture(capturer);
        localBoomStream.setStream(stream);
        // Resets the local level state, so levels from a released stream do not carry over.
        UidToVolumeState.put(localUser.getUserId(), new VolumeUtil.VolumeState());
        Log.d("Debug", "VideoActivity.addSink(): ");
        // This sink drives all volume reporting. Remote sinks only update UidToVolumeState, and
        // this one sends the combined list.
        stream.addSink(new AudioSink() {
            @Override
            public void onData(ByteBuffer audioData, int bitsPerSample, int sampleRate, int channels, int frameCount) {
                if (!enableAudioVolume) {
                    return;
                }
                audioData.rewind();
                audioData.order(ByteOrder.LITTLE_ENDIAN);

                VolumeUtil.VolumeState state = VolumeUtil.ComputeLevel(audioData.asShortBuffer(), 1, UidToVolumeState.get(localUser.getUserId()));
                // The interval is turned into a result limit of one tenth of it. For example, 300
                // ms gives 30, and 100 ms gives 10.
                state.resultLimit = audioVolumeIntervalMs / 10;
                // A report goes out only when the computed state's count is zero. totalLevel is
                // the largest single level, not a sum; with levels 3 and 7 it is 7.
                if (state.count == 0) {
                    int totalLevel = 0;
                    ArrayList<BRTCVolumeInfo> userVoiceVolume = new ArrayList<>();
                    for (Map.Entry<Integer, VolumeUtil.VolumeState> entry : UidToVolumeState.entrySet()) {
                        if (totalLevel < entry.getValue().currentLevel) {
                            totalLevel = entry.getValue().currentLevel;
                        }
                        BRTCVolumeInfo volumeInfo = new BRTCVolumeInfo(entry.getKey() + "", entry.getValue().currentLevel);
                        userVoiceVolume.add(volumeInfo);
                    }
                    eventHandler.onUserVoiceVolume(userVoiceVolume, totalLevel);
                }
                // Stored after the report, so the list above holds the local level from the
                // previous buffer.
                UidToVolumeState.put(localUser.getUserId(), state);
            }
        });
    }

    private void releaseLocalStream() {
        if (localBoomStream.getStream() == null) {
            return;
        }
        // Release errors are logged, and the stream is unbound anyway so the next
        // createLocalStream builds a new one.
        try {
            localBoomStream.getStream().release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        localBoomStream.setStream(null);
    }

    /**
     * Keeps the local stream published only while audio or video is unmuted. Going from living to
     * not living unpublishes and releases the stream; going the other way builds and publishes a
     * new one. For example, with audio muted, muting video makes both muted, so living becomes
     * false and the stream is torn down.
     */
    private void muteLocalBRtcStreamAV(BRTCStream bRtcStream, boolean isAudio, boolean mute) {
        if (isAudio) {
            bRtcStream.setMuteAudio(mute);
        } else {
            bRtcStream.setMuteVideo(mute);
        }
        boolean lastIsLiving = bRtcStream.isLiving();
        bRtcStream.setLiving(!(bRtcStream.isMuteAudio() && bRtcStream.isMuteVideo()));
        if (lastIsLiving != bRtcStream.isLiving()) {
            try {
                // The teardown order is stop reports, unpublish, remove from the client, then
                // release. setConnect false lets the next Connected state raise first-frame events
                // again.
                if (lastIsLiving) {
                    localBoomStream.getStream().stopReportStatus();
                    localBoomStream.getStream().unPublish();
                    client.removeStream(localBoomStream.getStream());
                    releaseLocalStream();
                    localBoomStream.setConnect(false);
                } else {
                    createLocalStream(createVideoCapturer());
                    if (localBoomStream.getStream() == null) {
                        // When no capturer or stream could be created, living is set back to
                        // false, so the next unmute tries again.
                        bRtcStream.setLiving(false);
                        return;
                    }
                    client.addStream(localBoomStream.getStream());
                    localBoomStream.getStream().publish();
                    localBoomStream.getStream().startReportStatus();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no audio config, the audio defaults are OPUS at bandwidth 32. With no video config, the
     * video defaults are H264 at 15 fps with one 640x360 layer at 400. A small config adds a
     * second video entry after the main one.
     */
    private VloudStreamConfig createConfig(int uid, BRTCSendAudioConfig audioConfig, BRTCSendVideoConfig videoConfig, BRTCSendVideoConfig smallVideoConfig) {
        VloudStreamConfig.Builder builder = VloudStreamConfig.Builder.create();

        builder.setStreamId(uidToUserId(uid));
        builder.setHasAudio(hasAudioPurview());
        builder.setHasVideo(hasVideoPurview());

        VloudStreamConfig.VloudDegradationPreference degradationPreference;
        // The Clear preference keeps resolution and every other preference keeps frame rate.
        if (brtcVideoQosPreference == Constant.BRTCNetworkQosParam.BRTCVideoQosPreference.BRTCVideoQosPreferenceClear) {
            degradationPreference = VloudStreamConfig.VloudDegradationPreference.MAINTAIN_RESOLUTION;
        } else {
            degradationPreference = VloudStreamConfig.VloudDegradationPreference.MAINTAIN_FRAMERATE;
        }

        builder.setVloudDegradationPreference(degradationPreference);

        // Audio processing is always requested with the high-pass filter, noise suppression and
        // echo cancellation turned on.
        Map<String, Boolean> audioConstraints = new HashMap<>();
        audioConstraints.put("highpass_filter", true);
        audioConstraints.put("noise_suppression", true);
        audioConstraints.put("echo_cancellation", true);
        builder.setAudioProcessConfig(audioConstraints);
        builder.setAudioNack(true)
                .setAudioProcessing(true);

        if (videoConfig != null) {
            Log.v("BRTC", "create video config:" + videoConfig.toString());
        }
        if (smallVideoConfig != null) {
            Log.v("BRTC", "with small video config: " + smallVideoConfig.toString());
        }

        if (audioConfig == null) {
            builder.setAudioCodec(BRTCSendAudioConfig.AudioCodec.OPUS.name())
                    .setAudioBandWidth(32);
        } else {
            builder.setAudioBandWidth(audioConfig.bitrate)
                    .setAudioCodec(audioConfig.codec.name());
        }
        if (videoConfig == null) {
            builder.setVideoCodec(BRTCSendVideoConfig.VideoCodec.H264.name())
                    .setFps(BRTCSendVideoConfig.FRAME_RATE.FRAME_RATE_FPS_15.getValue())
                    .addVideoInfo(640, 360, 400);
        } else {

            builder.addVideoInfo(videoConfig.resolution.width, videoConfig.resolution.height, videoConfig.bitrate);

            builder.setVideoCodec(videoConfig.codec.name())
                    .setFps(videoConfig.frameRate);
        }
        if (smallVideoConfig != null) {
            builder.addVideoInfo(smallVideoConfig.resolution.width, smallVideoConfig.resolution.height, smallVideoConfig.bitrate);
        }
        return builder.getConfig();
    }

    /**
     * Each report adds one per-stream entry to the local or remote list. The shared totals are
     * overwritten, so each timer period keeps the values of the last report.
     */
    private void calculateStatistics(String userId, VloudStatsReport report) {

        if (!Utils.isInteger(userId))
            return;
        int uid = userIdToUid(userId);
        BRTCBoomStream boomStream = getStreamInfo(uid);
        if (boomStream == null || report == null) {
            return;
        }
        if (uid == localUser.getUserId()) {
            BRTCStatistics.BRTCLocalStatistics localStatistics = new BRTCStatistics.BRTCLocalStatistics();

            localStatistics.audioBitrate = ((int) report.bitrate.audioUpload);
            localStatistics.videoBitrate = ((int) report.bitrate.videoUpload);
            // The sample rate is a fixed 48000 rather than a value read from the report.
            localStatistics.audioSampleRate = 48000;
            localStatistics.frameRate = report.framerate;
            localStatistics.height = report.resolution.height;
            localStatistics.width = report.resolution.width;
            localStatistics.streamType = boomStream.getType().getValue();
            synchronized (statisticsLock) {
                statistics.sendBytes = (report.statsStatistics.getAudioBytesSent() + report.statsStatistics.getVideoBytesSent());

                if (report.transport_new != null) {
                    // RTT is taken from the first transport entry only, and is left unchanged when
                    // the report has none.
                    statistics.rtt = (int) report.transport_new[0].RTT;
                }
                // Up-loss is the sum of the audio and video upload loss values, truncated to int.
                statistics.upLoss = (int) (report.packetLoss.audioUpload + report.packetLoss.videoUpload);
                statistics.localArray.add(localStatistics);
            }
        } else {
            BRTCStatistics.BRTCRemoteStatistics remoteStatistics = new BRTCStatistics.BRTCRemoteStatistics();

            remoteStatistics.userId = userId;
            remoteStatistics.finalLoss = (int) report.packetLoss.total;
            remoteStatistics.audioBitrate = (int) report.bitrate.audioDownload;
            remoteStatistics.videoBitrate = (int) report.bitrate.videoDownload;
            remoteStatistics.audioSampleRate = 48000;
            remoteStatistics.frameRate = report.framerate;
            remoteStatistics.height = report.resolution.height;
            remoteStatistics.width = report.resolution.width;
            remoteStatistics.jitterBufferDelay = (int) report.quality.audio.jitter;
            remoteStatistics.streamType = boomStream.getType().getValue();
            synchronized (statisticsLock) {
                statistics.receiveBytes = (report.statsStatistics.getAudioBytesReceived() + report.statsStatistics.getVideoBytesReceived());
                // Received bytes and down-loss come from the latest remote report, so with several
                // remote users the last one to report wins.
                statistics.downLoss = (int) (report.packetLoss.audioDownload + report.packetLoss.videoDownload);
                statistics.remoteArray.add(remoteStatistics);
            }
        }
    }

    private void timerStatistics() {


        // Any pending run is removed first, so a direct call, such as the one from joinRoom,
        // replaces the scheduled run instead of adding a second loop.
        handler.removeCallbacks(statisticsProcess);
        final BRTCStatistics toRtcStatistics = new BRTCStatistics();

        // The totals are copied and the lists moved into a new object under the lock, then
        // emptied, so each report is delivered in exactly one snapshot.
        synchronized (statisticsLock) {
            toRtcStatistics.appCpu = CpuUtil.getAppCpuUsage();
            toRtcStatistics.rtt = statistics.rtt;
            toRtcStatistics.upLoss = statistics.upLoss;
            toRtcStatistics.downLoss = statistics.downLoss;
            toRtcStatistics.sendBytes = statistics.sendBytes;
            toRtcStatistics.receiveBytes = statistics.receiveBytes;

            toRtcStatistics.localArray = new ArrayList<>();
            toRtcStatistics.remoteArray = new ArrayList<>();
            toRtcStatistics.localArray.addAll(statistics.localArray);
            toRtcStatistics.remoteArray.addAll(statistics.remoteArray);

            statistics.remoteArray.clear();
            statistics.localArray.clear();
        }
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventHandler != null)
                        eventHandler.onStatistics(toRtcStatistics);
                }
            });
        }

        if (handler != null) {
            // The next run is timed from a running timestamp. For example, a first run at 10000
            // gives delay 2000 and timestamp 12000. A run at 12005 gives delay 1995 and timestamp
            // 14000. If the loop falls behind by more than one period, the delay clamps to 0 until
            // the timestamp catches up with the current time.
            if (statisticsProcessTimestamp == 0) {
                statisticsProcessTimestamp = System.currentTimeMillis();
            }
            long delay = statisticsProcessTimestamp + STATISTICS_DELAY - System.currentTimeMillis();
            handler.postDelayed(statisticsProcess, (delay > 0) ? delay : 0);
            statisticsProcessTimestamp += STATISTICS_DELAY;
        }
    }

    /**
     * Builds the message from the current roomId and callId, so actions sent before onRoomJoined
     * carry whatever callId an earlier session left.
     */
    final void BRTCDataChannelSendAction(String type, String data, long sendTs, long completeTs, int status) {
        String msg = getActionData(type, data, roomId, callId, sendTs, completeTs, status);

        client.dataChannelSendMessage(msg);
    }

    /**
     * A VideoSink that reports the size of the first frame it receives, using the rotated width
     * and height, and ignores every later frame.
     */
    static class FirstRenderListener implements VideoSink {
        private RenderCallback callback;
        private boolean isCalled;

        FirstRenderListener(RenderCallback callback) {
            this.callback = callback;
            isCalled = false;
        }

        @Override
        public void onFrame(VideoFrame frame) {
            // isCalled is set after each frame, but only the first frame calls the callback.
            if (!isCalled) {
                callback.onFrameSize(frame.getRotatedWidth(), frame.getRotatedHeight());
            }
            isCalled = true;
        }
    }

    /**
     * Callback used by FirstRenderListener to hand back the first frame's rotated size.
     */
    interface RenderCallback {
        void onFrameSize(int width, int height);
    }

}
