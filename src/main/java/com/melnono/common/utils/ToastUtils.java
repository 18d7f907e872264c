/*
 * Shows short or long toasts through one shared path that returns quietly on a null context and
 * always builds the toast from the application context. getCenterMessageToast instead returns an
 * unshown short toast at screen centre.
 */
package com.melnono.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast helpers.
 */
public class ToastUtils {

    public static void showShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void show(Context context, String message, int duration) {
        if (context == null) {
            return;
        }
        // The application context keeps the toast from holding the calling activity, so the toast
        // can still show after that activity finishes.
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }

    /**
     * @return a short toast placed in the middle of the screen; the caller shows it
     */
    public static Toast getCenterMessageToast(Context context, String message) {
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        // Zero x and y offsets place the toast exactly at the centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
