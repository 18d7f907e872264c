/** Stand-in for the BJY live SDK's com.baijiayun.livecore.LiveSDK (SDK not served): enters a stand-in live room, reporting its launch steps and success on the main thread. */
package com.baijiayun.livecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPUserModel;

public class LiveSDK {
    private static final int LAUNCH_STEPS = 4;

    public static LiveRoom enterRoom(Context context, long roomId, String userNumber, String userName,
                                     LPConstants.LPUserType userType, String avatar, String sign,
                                     final LPLaunchListener listener) {
        final LiveRoom room = new LiveRoom(roomId, new LPUserModel(userNumber, userName, avatar, userType));
        Handler main = new Handler(Looper.getMainLooper());
        // In this stub only a non-positive room id fails; sign and context are ignored, whereas
        // the BJY SDK enters the room through its server.
        if (roomId <= 0) {
            main.post(() -> {
                if (listener != null) {
                    listener.onLaunchError(new LPError(LPError.CODE_ERROR_INVALID_PARAMS, "invalid room id: " + roomId));
                }
            });
            return room;
        }
        for (int step = 1; step <= LAUNCH_STEPS; step++) {
            final int current = step;
            main.post(() -> {
                if (room.isQuit() || listener == null) {
                    return;
                }
                listener.onLaunchSteps(current, LAUNCH_STEPS);
                if (current == LAUNCH_STEPS) {
                    listener.onLaunchSuccess(room);
                }
            });
        }
        return room;
    }
}
