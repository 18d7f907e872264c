/** Stand-in for the BJY playback SDK's com.baijiayun.playback.PBRoom (SDK not served): a playback room, online
 * (room id + token) or from downloaded files. Entering reports its launch steps and success on the main thread,
 * then has the bound player play the room's video; a local room whose files are missing fails to launch.
 * Chat and shapes come from what a run or test feeds to its chat view model and room server.
 */
package com.baijiayun.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.mocklive.LPLaunchListener;
import com.baijiayun.playback.viewmodel.ChatVM;
import com.baijiayun.playback.viewmodel.impl.DocListVMImpl;
import com.baijiayun.videoplayer.IBJYVideoPlayer;

import java.io.File;

public class PBRoom {
    private static final int LAUNCH_STEPS = 3;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final LPSDKContext sdkContext;
    private final ChatVM chatVM = new ChatVM();
    private final DocListVMImpl docListVM;
    private final long roomId;
    private final String token;
    private final String videoFilePath;
    private final String signalFilePath;
    private IBJYVideoPlayer player;
    private boolean entered;
    private boolean quit;

    public PBRoom(Context context, long roomId, String token) {
        this(context, roomId, token, null, null);
    }

    public PBRoom(Context context, String videoFilePath, String signalFilePath) {
        this(context, 0, null, videoFilePath, signalFilePath);
    }

    private PBRoom(Context context, long roomId, String token, String videoFilePath, String signalFilePath) {
        this.sdkContext = new LPSDKContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        this.docListVM = new DocListVMImpl(sdkContext);
        this.roomId = roomId;
        this.token = token;
        this.videoFilePath = videoFilePath;
        this.signalFilePath = signalFilePath;
    }

    public boolean isLocal() {
        return videoFilePath != null;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getToken() {
        return token;
    }

    public LPSDKContext getLPSDKContext() {
        return sdkContext;
    }

    public ChatVM getChatVM() {
        return chatVM;
    }

    public DocListVMImpl getDocListVM() {
        return docListVM;
    }

    public void setMessageModeTAOnly(boolean only) {
        chatVM.setMessageModeTAOnly(only);
    }

    public void bindPlayer(IBJYVideoPlayer player) {
        this.player = player;
    }

    public IBJYVideoPlayer getPlayer() {
        return player;
    }

    public boolean isEntered() {
        return entered;
    }

    public void enterRoom(final LPLaunchListener listener) {
        for (int step = 1; step <= LAUNCH_STEPS; step++) {
            final int current = step;
            main.post(() -> {
                if (quit) {
                    return;
                }
                if (listener != null) {
                    listener.onLaunchSteps(current, LAUNCH_STEPS);
                }
                if (current == LAUNCH_STEPS) {
                    finishLaunch(listener);
                }
            });
        }
    }

    private void finishLaunch(LPLaunchListener listener) {
        if (isLocal() && (!new File(videoFilePath).isFile() || signalFilePath == null || !new File(signalFilePath).isFile())) {
            if (listener != null) {
                listener.onLaunchError(new LPError(LPError.CODE_ERROR_FILE_NOT_FOUND, "playback files not found: " + videoFilePath + ", " + signalFilePath));
            }
            return;
        }
        entered = true;
        if (player != null) {
            if (isLocal()) {
                player.setupLocalVideoWithFilePath(videoFilePath);
            } else {
                player.setupOnlineVideoWithId(roomId, token);
            }
        }
        if (listener != null) {
            listener.onLaunchSuccess(this);
        }
        if (player != null) {
            player.play();
        }
    }

    public void quitRoom() {
        if (quit) {
            return;
        }
        quit = true;
        entered = false;
        if (player != null) {
            player.stop();
        }
        chatVM.destroy();
        docListVM.destroy();
        sdkContext.destroy();
    }
}
