/*
 * Fans each recorded frame out to a list of sinks, and is itself an AudioSink, so one pipe can
 * feed another. The list is copy-on-write, so frames can be delivered while sinks are added or
 * removed.
 */
package org.dalsano.webrtc.sdk.audio;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each recorded audio frame to every sink added to it.
 */
public class AudioPipe implements AudioSink {
    private final List<AudioSink> sinks = new CopyOnWriteArrayList<>();

    public void addSink(AudioSink sink) {
        // Duplicates are skipped, so a sink added twice still gets each frame once.
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void removeSink(AudioSink sink) {
        sinks.remove(sink);
    }

    @Override
    public void onData(ByteBuffer audioData, int bitsPerSample, int sampleRate, int channels, int frameCount) {
        for (AudioSink sink : sinks) {
            // The same ByteBuffer object is passed to every sink in turn, not a copy per sink.
            sink.onData(audioData, bitsPerSample, sampleRate, channels, frameCount);
        }
    }
}
