/**
 * Stand-in for org.dalsano.webrtc.ScreenCapturerAndroid (WebRTC native library not available): holds the
 * MediaProjection grant; it records nothing and delivers no frames.
 */
package org.dalsano.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoCapturer {
    private final Intent mediaProjectionPermissionResultData;
    private final MediaProjection.Callback mediaProjectionCallback;
    private boolean capturing;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionCallback = mediaProjectionCallback;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        capturing = true;
    }

    @Override
    public synchronized void stopCapture() {
        capturing = false;
    }
}
