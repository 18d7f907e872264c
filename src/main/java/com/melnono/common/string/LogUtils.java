/*
 * Writes debug and error messages to the Android log under one fixed tag; a null message is logged
 * as "null".
 */
package com.melnono.common.string;

import android.util.Log;

/**
 * App-wide logging under one tag.
 */
public class LogUtils {

    private static final String TAG = "melnono";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
