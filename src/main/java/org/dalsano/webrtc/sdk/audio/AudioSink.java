package org.dalsano.webrtc.sdk.audio;

import java.nio.ByteBuffer;

/**
 * Receives a stream's audio as PCM frames.
 */
public interface AudioSink {
    void onData(ByteBuffer audioData, int bitsPerSample, int sampleRate, int channels, int frameCount);
}
