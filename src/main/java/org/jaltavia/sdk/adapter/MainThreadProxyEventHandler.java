/*
 * Wraps the app's IBRTCEventHandler so that engine code can raise events from any thread. Each
 * method captures its arguments in a Runnable and posts it to the Handler given to the
 * constructor; the Runnable then calls the same method on the wrapped handler. Every event of the
 * interface is overridden, so none falls back to the empty default. With a null wrapped handler
 * every event is dropped.
 */
package org.jaltavia.sdk.adapter;

import android.os.Handler;

import java.util.ArrayList;

import org.jaltavia.sdk.Constant;
import org.jaltavia.sdk.IBRTCEventHandler;
import org.jaltavia.sdk.model.output.BRTCRoomInfo;
import org.jaltavia.sdk.model.output.BRTCStatistics;
import org.jaltavia.sdk.model.output.BRTCVolumeInfo;

/**
 * Passes each event to the app's handler on the main thread, in the order the engine raised them.
 */
public class MainThreadProxyEventHandler implements IBRTCEventHandler {
    /**
     * Every event's Runnable runs on this Handler's looper thread. A single looper queue runs the
     * Runnables one at a time in posting order.
     */
    private final Handler mainHandler;
    /**
     * Final, so the null check in post stays valid when a Runnable runs later.
     */
    private final IBRTCEventHandler handler;

    public MainThreadProxyEventHandler(Handler mainHandler, IBRTCEventHandler handler) {
        this.mainHandler = mainHandler;
        this.handler = handler;
    }

    private void post(Runnable event) {
        // The check comes before posting, so no Runnable ever runs against a null handler.
        if (handler != null) {
            // The boolean that post returns is ignored. When the looper has quit, post returns
            // false and the event is lost without any error.
            mainHandler.post(event);
        }
    }

    /**
     * Each override follows one pattern: capture the arguments, post a Runnable, call the same
     * method on handler. The app's method therefore never runs on the engine's calling thread.
     */
    @Override
    public void onConnectionChangedToState(final int state) {
        // The arguments are final so the anonymous Runnable can capture them; the call itself
        // happens only after this method has returned.
        post(new Runnable() {
            @Override
            public void run() {
                handler.onConnectionChangedToState(state);
            }
        });
    }

    @Override
    public void onError(final int errorCode) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onError(errorCode);
            }
        });
    }

    /**
     * roomId and roomInfo are passed by reference, so the app sees whatever state roomInfo holds
     * when the Runnable runs.
     */
    @Override
    public void onJoinedRoom(final String roomId, final int uid, final BRTCRoomInfo roomInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinedRoom(roomId, uid, roomInfo);
            }
        });
    }

    @Override
    public void onLeaveRoom(final Constant.BRTCUserOfflineReason reason) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveRoom(reason);
            }
        });
    }

    @Override
    public void onRoomClosed(final String roomId) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onRoomClosed(roomId);
            }
        });
    }

    @Override
    public void onEvicted(final String roomId, final int uid) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onEvicted(roomId, uid);
            }
        });
    }

    @Override
    public void onTokenPrivilegeWillExpire(final String roomId, final int expiredTime) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onTokenPrivilegeWillExpire(roomId, expiredTime);
            }
        });
    }

    @Override
    public void onTokenExpire(final String roomId) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onTokenExpire(roomId);
            }
        });
    }

    @Override
    public void onUserJoined(final String roomId, final int uid) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onUserJoined(roomId, uid);
            }
        });
    }

    @Override
    public void onUserLeave(final String roomId, final int uid, final Constant.BRTCUserOfflineReason reason) {
        // reason is the same enum value the engine raised; nothing is translated here.
        post(new Runnable() {
            @Override
            public void run() {
                handler.onUserLeave(roomId, uid, reason);
            }
        });
    }

    @Override
    public void onUserAudioAvailable(final int uid, final boolean available) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onUserAudioAvailable(uid, available);
            }
        });
    }

    @Override
    public void onUserVideoAvailable(final int uid, final boolean available) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onUserVideoAvailable(uid, available);
            }
        });
    }

    @Override
    public void onSendFirstLocalAudioFrame(final int uid) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onSendFirstLocalAudioFrame(uid);
            }
        });
    }

    @Override
    public void onSendFirstLocalVideoFrame(final int uid) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onSendFirstLocalVideoFrame(uid);
            }
        });
    }

    @Override
    public void onFirstRemoteAudioFrame(final int uid) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onFirstRemoteAudioFrame(uid);
            }
        });
    }

    @Override
    public void onFirstVideoFrameRendered(final int uid, final int width, final int height) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onFirstVideoFrameRendered(uid, width, height);
            }
        });
    }

    /**
     * The same statistics object is handed over. If the engine refills it before the main thread
     * runs this Runnable, the app reads the newer values.
     */
    @Override
    public void onStatistics(final BRTCStatistics statistics) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onStatistics(statistics);
            }
        });
    }

    /**
     * The list is not copied, so changes made to it after this call are visible to the app.
     * totalVolume is an int and is copied at capture.
     */
    @Override
    public void onUserVoiceVolume(final ArrayList<BRTCVolumeInfo> userVolumes, final int totalVolume) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onUserVoiceVolume(userVolumes, totalVolume);
            }
        });
    }

    @Override
    public void onScreenCaptureStarted() {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onScreenCaptureStarted();
            }
        });
    }

    @Override
    public void onScreenCapturePaused() {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onScreenCapturePaused();
            }
        });
    }

    @Override
    public void onScreenCaptureResumed() {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onScreenCaptureResumed();
            }
        });
    }

    @Override
    public void onScreenCaptureStopped(final int reason) {
        // reason is passed through unchanged, like every other argument in this class.
        post(new Runnable() {
            @Override
            public void run() {
                handler.onScreenCaptureStopped(reason);
            }
        });
    }
}
