package org.jaltavia.sdk.adapter.boomcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import org.dalsano.webrtc.ScreenCapturerAndroid;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;

/**
 * Screen capture for BoomRTC. start() asks for the screen-capture permission (on the setup handler's
 * thread); the hosting Activity hands the answer to onActivityResult, and a granted answer makes the setup
 * handler build the capturer and republish (message 2). stop() switches back to the camera (message 4).
 */
public class BRTCScreenCapture {
    private static final String TAG = "BRTCScreenCapture";
    static final int MSG_PROJECTION_GRANTED = 2;
    static final int MSG_SETUP = 3;
    static final int MSG_PROJECTION_STOPPED = 4;
    public static final int REQUEST_CODE = 0x5C4E;

    private final Context context;
    private final WindowManager windowManager;
    private Handler handler;
    private ScreenCapturerAndroid capturer;
    private View floatingView;

    BRTCScreenCapture(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    void setHandler(Handler handler) {
        this.handler = handler;
    }

    void start() {
        handler.sendEmptyMessage(MSG_SETUP);
    }

    void stop() {
        capturer = null;
        handler.sendEmptyMessage(MSG_PROJECTION_STOPPED);
    }

    /** Asks the user for the screen-capture permission; needs an Activity context. */
    void doScreenSetup() {
        if (!(context instanceof Activity)) {
            Log.w(TAG, "screen capture needs an Activity context");
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        ((Activity) context).startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    /** The hosting Activity passes its onActivityResult here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && handler != null) {
            handler.obtainMessage(MSG_PROJECTION_GRANTED, resultCode, requestCode, data).sendToTarget();
        }
    }

    /** A capturer for the granted projection. */
    ScreenCapturerAndroid initProjection(int resultCode, int requestCode, Intent data) {
        Log.d(TAG, "projection granted, result " + resultCode + " request " + requestCode);
        capturer = new ScreenCapturerAndroid(data, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                Log.d(TAG, "projection stopped");
            }
        });
        return capturer;
    }

    void pause() {
        if (capturer != null) {
            capturer.stopCapture();
        }
    }

    void resume() {
        if (capturer != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            capturer.startCapture(metrics.widthPixels, metrics.heightPixels, BRTCSendVideoConfig.FRAME_RATE.FRAME_RATE_FPS_15.getValue());
        }
    }

    /** Shows the view over other apps (needs the overlay permission). Main thread. */
    void showFloatingWindow(View view) {
        hideFloatingWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowManager.addView(view, params);
        floatingView = view;
    }

    void hideFloatingWindow() {
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }
}
