/*
 * Describes one stream: whether it carries audio and video, whether each is being sent now, how it
 * is encoded, and its ordered list of video layers. The stream is built through Builder, which
 * writes into one private instance. The copy constructor yields an independent instance whose
 * enable flags and wanted layer can change without touching the source. The few public setters
 * cover what changes after building: the two enable flags, the audio bandwidth and the layer a
 * receiver asks for.
 */
package org.dalsano.webrtc.sdk.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of a stream: what it carries (audio, video and its layers) and how it is encoded. Built with
 * VloudStreamConfig.Builder.
 */
public class VloudStreamConfig {

    /**
     * Layer choice stored by setVideoStreamType. BIG matches the first entry of videoInfos.
     */
    public enum VideoStreamType {
        BIG, SUB
    }

    public enum VloudDegradationPreference {
        MAINTAIN_FRAMERATE, MAINTAIN_RESOLUTION
    }

    /** One encoded video layer. */
    public static class VideoInfo {
        public final int width;
        public final int height;
        public final int bitrate;

        VideoInfo(int width, int height, int bitrate) {
            this.width = width;
            this.height = height;
            this.bitrate = bitrate;
        }
    }

    private String streamId;
    private boolean hasAudio;
    private boolean hasVideo;
    private boolean audioEnable;
    private boolean videoEnable;
    /**
     * Used when the builder never sets a preference.
     */
    private VloudDegradationPreference degradationPreference = VloudDegradationPreference.MAINTAIN_FRAMERATE;
    /**
     * Starts empty and is never null. The builder and the copy constructor each store their own
     * HashMap, so later edits to the caller's map do not reach this config.
     */
    private Map<String, Boolean> audioProcessConfig = new HashMap<>();
    private boolean audioNack;
    private boolean audioProcessing;
    private String audioCodec;
    private int audioBandWidth;
    private String videoCodec;
    private int fps;
    /**
     * Final, so the copy constructor fills it with addAll instead of assigning a new list.
     */
    private final List<VideoInfo> videoInfos = new ArrayList<>();
    /**
     * Defaults to BIG. Only the public setter changes it; the builder has no setter for it.
     */
    private VideoStreamType videoStreamType = VideoStreamType.BIG;

    private VloudStreamConfig() {
    }

    /** A copy, e.g. for a receiver's handle on a published stream. */
    public VloudStreamConfig(VloudStreamConfig other) {
        streamId = other.streamId;
        hasAudio = other.hasAudio;
        hasVideo = other.hasVideo;
        audioEnable = other.audioEnable;
        videoEnable = other.videoEnable;
        degradationPreference = other.degradationPreference;
        // A new map, so toggling a switch on the copy leaves the source's map unchanged.
        audioProcessConfig = new HashMap<>(other.audioProcessConfig);
        audioNack = other.audioNack;
        audioProcessing = other.audioProcessing;
        audioCodec = other.audioCodec;
        audioBandWidth = other.audioBandWidth;
        videoCodec = other.videoCodec;
        fps = other.fps;
        // The list is new but its VideoInfo entries are shared. The entries cannot change, because
        // all VideoInfo fields are final.
        videoInfos.addAll(other.videoInfos);
        videoStreamType = other.videoStreamType;
    }

    public String getStreamId() {
        return streamId;
    }

    public boolean getHasAudio() {
        return hasAudio;
    }

    public boolean getHasVideo() {
        return hasVideo;
    }

    /** Whether the publisher sends its audio now. */
    public boolean getAudioEnable() {
        return audioEnable;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    /** Whether the publisher sends its video now. */
    public boolean getVideoEnable() {
        return videoEnable;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    public void setAudioBandWidth(int audioBandWidth) {
        this.audioBandWidth = audioBandWidth;
    }

    public int getFps() {
        return fps;
    }

    public List<VideoInfo> getVideoInfos() {
        // Returns the live list, so adding to it changes what getVideoStreamCount reports.
        return videoInfos;
    }

    /** Number of video layers (1, or 2 with a small layer). */
    public int getVideoStreamCount() {
        // Zero when addVideoInfo was never called.
        return videoInfos.size();
    }

    /** Which layer a receiver wants. */
    public void setVideoStreamType(VideoStreamType videoStreamType) {
        this.videoStreamType = videoStreamType;
    }

    public static class Builder {
        private final VloudStreamConfig config = new VloudStreamConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder setStreamId(String streamId) {
            config.streamId = streamId;
            return this;
        }

        /** A stream that has audio starts with it enabled. */
        public Builder setHasAudio(boolean hasAudio) {
            config.hasAudio = hasAudio;
            // Each call resets audioEnable to match hasAudio, overwriting any value set before it.
            config.audioEnable = hasAudio;
            return this;
        }

        public Builder setHasVideo(boolean hasVideo) {
            config.hasVideo = hasVideo;
            // Same coupling as for audio: videoEnable follows hasVideo on every call.
            config.videoEnable = hasVideo;
            return this;
        }

        public Builder setVloudDegradationPreference(VloudDegradationPreference preference) {
            config.degradationPreference = preference;
            return this;
        }

        /** Audio processing switches by name, e.g. "noise_suppression". */
        public Builder setAudioProcessConfig(Map<String, Boolean> audioProcessConfig) {
            // Copies the argument. A null map makes the HashMap constructor throw
            // NullPointerException.
            config.audioProcessConfig = new HashMap<>(audioProcessConfig);
            return this;
        }

        public Builder setAudioNack(boolean audioNack) {
            config.audioNack = audioNack;
            return this;
        }

        public Builder setAudioProcessing(boolean audioProcessing) {
            config.audioProcessing = audioProcessing;
            return this;
        }

        public Builder setAudioCodec(String audioCodec) {
            config.audioCodec = audioCodec;
            return this;
        }

        public Builder setAudioBandWidth(int audioBandWidth) {
            config.audioBandWidth = audioBandWidth;
            return this;
        }

        public Builder setVideoCodec(String videoCodec) {
            config.videoCodec = videoCodec;
            return this;
        }

        public Builder setFps(int fps) {
            config.fps = fps;
            return this;
        }

        /** Adds a video layer; the first one added is the big layer. */
        public Builder addVideoInfo(int width, int height, int bitrate) {
            // Layers keep their insertion order. For example, addVideoInfo(1280, 720, 1500)
            // followed by addVideoInfo(320, 180, 200) gives a count of 2, with the 320x180 layer
            // second.
            config.videoInfos.add(new VideoInfo(width, height, bitrate));
            return this;
        }

        public VloudStreamConfig getConfig() {
            // Returns the builder's single instance, not a copy, so further builder calls keep
            // changing it.
            return config;
        }
    }
}
