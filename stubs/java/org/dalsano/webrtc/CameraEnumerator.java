/** Stand-in for org.dalsano.webrtc.CameraEnumerator (WebRTC native library not available): lists cameras and makes capturers. */
package org.dalsano.webrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
