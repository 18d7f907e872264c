/** Stand-in for com.http.okgo.utils.OkLogger (renamed OkGo 2.x, library not served): logs through android.util.Log. */
package com.http.okgo.utils;

import android.util.Log;

public class OkLogger {

    private static final String TAG = "OkGo";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
