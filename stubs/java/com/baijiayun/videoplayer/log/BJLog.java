/** Stand-in for the BJY SDK's com.baijiayun.videoplayer.log.BJLog (SDK not served): logs through android.util.Log. */
package com.baijiayun.videoplayer.log;

import android.util.Log;

public class BJLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
