/*
 * A plain holder for one status report: public fields grouped into nested classes for bitrate,
 * packet loss, resolution, audio quality, per-transport round-trip time and cumulative byte
 * counters. Every group object except the transport array is created along with the report, so
 * readers need no null checks on those groups.
 */
package org.dalsano.webrtc.sdk.bean;

/**
 * One status report of a stream (see VloudStream.startReportStatus). Bitrates are in kbps, losses in
 * percent, times in ms.
 */
public class VloudStatsReport {

    public Bitrate bitrate = new Bitrate();
    public PacketLoss packetLoss = new PacketLoss();
    public Resolution resolution = new Resolution();
    public int framerate;
    public Quality quality = new Quality();
    public StatsStatistics statsStatistics = new StatsStatistics();
    /** One entry per transport; null when none is connected. */
    public Transport[] transport_new;

    public static class Bitrate {
        public double audioUpload;
        public double videoUpload;
        public double audioDownload;
        public double videoDownload;
    }

    public static class PacketLoss {
        public double audioUpload;
        public double videoUpload;
        public double audioDownload;
        public double videoDownload;
        /**
         * Held apart from the four per-direction losses; nothing in this class derives it from
         * them.
         */
        public double total;
    }

    public static class Resolution {
        public int width;
        public int height;
    }

    public static class Quality {
        public AudioQuality audio = new AudioQuality();
    }

    public static class AudioQuality {
        public double jitter;
    }

    public static class Transport {
        /**
         * Round-trip time of that transport, in ms by the class rule.
         */
        public double RTT;
    }

    /** Byte counters since the stream started. */
    public static class StatsStatistics {
        /**
         * Long because cumulative byte counts can pass the int limit of about 2.1 billion, which
         * is roughly 2 GB.
         */
        private long audioBytesSent;
        private long videoBytesSent;
        private long audioBytesReceived;
        private long videoBytesReceived;

        public long getAudioBytesSent() {
            return audioBytesSent;
        }

        public void setAudioBytesSent(long audioBytesSent) {
            this.audioBytesSent = audioBytesSent;
        }

        public long getVideoBytesSent() {
            return videoBytesSent;
        }

        public void setVideoBytesSent(long videoBytesSent) {
            this.videoBytesSent = videoBytesSent;
        }

        public long getAudioBytesReceived() {
            return audioBytesReceived;
        }

        public void setAudioBytesReceived(long audioBytesReceived) {
            this.audioBytesReceived = audioBytesReceived;
        }

        public long getVideoBytesReceived() {
            return videoBytesReceived;
        }

        public void setVideoBytesReceived(long videoBytesReceived) {
            this.videoBytesReceived = videoBytesReceived;
        }
    }
}
