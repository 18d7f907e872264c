/** Stand-in for org.dalsano.webrtc.CameraVideoCapturer (WebRTC native library not available): a camera video source. */
package org.dalsano.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

    interface CameraEventsHandler {
        void onCameraOpening(String cameraName);
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);

    boolean isCameraZoomSupported();

    void setZoom(int zoomRatio);

    boolean isCameraTorchSupported();

    boolean enableTorch(boolean enable);
}
