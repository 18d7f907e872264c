/*
 * Holds the codec and bitrate for sending local audio; both fields are public and can change after
 * construction.
 */
package org.jaltavia.sdk.model.input;

/**
 * How local audio is encoded.
 */
public class BRTCSendAudioConfig {

    public enum AudioCodec {
        OPUS
    }

    /** kbps */
    public int bitrate;

    public AudioCodec codec;

    public BRTCSendAudioConfig(AudioCodec codec, int bitrate) {
        this.codec = codec;
        this.bitrate = bitrate;
    }
}
