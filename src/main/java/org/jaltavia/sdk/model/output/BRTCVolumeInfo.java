/*
 * Holds a user id and that user's voice level, both fixed at construction and read through
 * getters.
 */
package org.jaltavia.sdk.model.output;

/**
 * One user's voice level, 0-100.
 */
public class BRTCVolumeInfo {
    private final String userId;
    private final int volume;

    public BRTCVolumeInfo(String userId, int volume) {
        this.userId = userId;
        this.volume = volume;
    }

    public String getUserId() {
        return userId;
    }

    public int getVolume() {
        return volume;
    }
}
