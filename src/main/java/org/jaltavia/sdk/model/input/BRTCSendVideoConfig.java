/*
 * Holds the settings for encoding local video in public fields set by one constructor; FRAME_RATE
 * maps a named rate to fps through getValue, and Resolution is a fixed width-height pair.
 */
package org.jaltavia.sdk.model.input;

/**
 * How local video (camera or screen) is encoded.
 */
public class BRTCSendVideoConfig {

    public enum VideoCodec {
        H264
    }

    /**
     * FRAME_RATE_FPS_15 gives 15 from getValue, which screen capture uses as its capture rate.
     */
    public enum FRAME_RATE {
        FRAME_RATE_FPS_15(15);

        private final int value;

        FRAME_RATE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class Resolution {
        public final int width;
        public final int height;

        public Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public Resolution resolution;

    /** kbps */
    public int bitrate;

    public VideoCodec codec;

    /** fps */
    public int frameRate;

    public BRTCSendVideoConfig(Resolution resolution, int bitrate, VideoCodec codec, int frameRate) {
        this.resolution = resolution;
        this.bitrate = bitrate;
        this.codec = codec;
        this.frameRate = frameRate;
    }

    /**
     * Reads resolution.width, so resolution must be set; e.g. 1280x720, 1000, H264, 15 prints
     * BRTCSendVideoConfig{1280x720, bitrate=1000, codec=H264, frameRate=15}.
     */
    @Override
    public String toString() {
        return "BRTCSendVideoConfig{" + resolution.width + "x" + resolution.height + ", bitrate=" + bitrate
                + ", codec=" + codec + ", frameRate=" + frameRate + '}';
    }
}
