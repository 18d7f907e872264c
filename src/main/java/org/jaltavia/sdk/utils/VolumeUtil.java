package org.jaltavia.sdk.utils;

import java.nio.ShortBuffer;

/**
 * Voice level from 16-bit PCM, taken as the loudest sample over a window of frames.
 */
public class VolumeUtil {

    public static class VolumeState {
        /** Frames seen in the current window; 0 right after a window is complete. */
        public int count;
        /** Level of the last complete window, 0-100. */
        public int currentLevel;
        /** Frames per window; 1 or less makes every frame a window. */
        public int resultLimit;
        /** Loudest sample of the current window. */
        public int maxAmplitude;
    }

    /**
     * Adds one frame to the state's window, reading every step-th sample. When the window is full the
     * level is updated and count goes back to 0. A null state starts a new one.
     */
    public static VolumeState ComputeLevel(ShortBuffer samples, int step, VolumeState state) {
        if (state == null) {
            state = new VolumeState();
        }
        for (int i = 0; i < samples.limit(); i += step) {
            int amplitude = Math.abs(samples.get(i));
            if (amplitude > state.maxAmplitude) {
                state.maxAmplitude = amplitude;
            }
        }
        state.count++;
        if (state.count >= state.resultLimit) {
            // 32768 (full scale) gives 100
            state.currentLevel = state.maxAmplitude * 100 / 32768;
            state.maxAmplitude = 0;
            state.count = 0;
        }
        return state;
    }
}
