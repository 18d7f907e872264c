/**
 * Stand-in for org.dalsano.webrtc.Camera1Enumerator (WebRTC native library not available): lists the
 * device's cameras through android.hardware.Camera; its capturers open no camera and deliver no frames
 * (no zoom, no torch).
 */
package org.dalsano.webrtc;

import android.hardware.Camera;

public class Camera1Enumerator implements CameraEnumerator {

    @Override
    public String[] getDeviceNames() {
        int count = Camera.getNumberOfCameras();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            // WebRTC's Camera1Enumerator also appends ", Orientation" and the sensor orientation
            // to each name; the names made here stop after the facing.
            names[i] = "Camera " + i + ", Facing " + (facing(i) == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return facing(indexOf(deviceName)) == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Camera1Capturer(this, deviceName, eventsHandler);
    }

    private static int facing(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        return info.facing;
    }

    private static int indexOf(String deviceName) {
        // "Camera <index>, Facing ..."
        return Integer.parseInt(deviceName.substring("Camera ".length(), deviceName.indexOf(',')));
    }

    private static class Camera1Capturer implements CameraVideoCapturer {
        private final Camera1Enumerator enumerator;
        private final CameraEventsHandler eventsHandler;
        private String deviceName;
        private boolean capturing;

        Camera1Capturer(Camera1Enumerator enumerator, String deviceName, CameraEventsHandler eventsHandler) {
            this.enumerator = enumerator;
            this.deviceName = deviceName;
            this.eventsHandler = eventsHandler;
        }

        @Override
        public synchronized void startCapture(int width, int height, int framerate) {
            capturing = true;
            if (eventsHandler != null) {
                eventsHandler.onCameraOpening(deviceName);
            }
        }

        @Override
        public synchronized void stopCapture() {
            capturing = false;
        }

        @Override
        public synchronized void switchCamera(CameraSwitchHandler switchEventsHandler) {
            // Moves to the next camera in the device list.
            String[] names = enumerator.getDeviceNames();
            // With a single camera the name stays the same and the switch is still reported as
            // done. WebRTC's camera capturer reports a switch error when fewer than two cameras
            // exist.
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(deviceName)) {
                    deviceName = names[(i + 1) % names.length];
                    break;
                }
            }
            if (switchEventsHandler != null) {
                switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(deviceName));
            }
        }

        @Override
        public boolean isCameraZoomSupported() {
            return false;
        }

        @Override
        public void setZoom(int zoomRatio) {
        }

        @Override
        public boolean isCameraTorchSupported() {
            return false;
        }

        @Override
        public boolean enableTorch(boolean enable) {
            return false;
        }
    }
}
