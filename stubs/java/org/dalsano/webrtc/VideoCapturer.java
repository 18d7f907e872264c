/** Stand-in for org.dalsano.webrtc.VideoCapturer (WebRTC native library not available): a video source a stream captures from. */
package org.dalsano.webrtc;

public interface VideoCapturer {
    void startCapture(int width, int height, int framerate);

    void stopCapture();
}
