/** Stand-in for com.http.okgo.utils.OkLogger (renamed OkGo 2.x, library not served): logs through android.util.Log. */
package com.http.okgo.utils;

import android.util.Log;

public class OkLogger {

    private static final String TAG = "OkGo";
    private static boolean isLogEnable = true;

    public static void debug(boolean enable) {
        isLogEnable = enable;
    }

    public static void d(String msg) {
        if (isLogEnable) Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (isLogEnable) Log.e(TAG, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable t) {
        if (isLogEnable && t != null) Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
