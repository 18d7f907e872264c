/** Stand-in for the BJY SDK's com.baijiayun.BJYPlayerSDK (SDK not served): makes playback rooms. */
package com.baijiayun;

import android.content.Context;

import com.baijiayun.playback.PBRoom;

public class BJYPlayerSDK {
    /** A playback room from downloaded files. */
    public static PBRoom newPlayBackRoom(Context context, String videoFilePath, String signalFilePath) {
        return new PBRoom(context, videoFilePath, signalFilePath);
    }

    /** An online playback room. */
    public static PBRoom newPlayBackRoom(Context context, long roomId, String token) {
        return new PBRoom(context, roomId, token);
    }
}
