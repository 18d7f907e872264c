/** Stand-in for org.dalsano.webrtc.VideoSink (WebRTC native library not available): receives video frames. */
package org.dalsano.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
