package org.jaltavia.sdk.model.output;

import java.util.ArrayList;

/**
 * Network and stream figures of the last 2 s. Bitrates in kbps, losses in percent, rtt in ms.
 */
public class BRTCStatistics {

    /** This app's CPU load, percent. */
    public int appCpu;
    public int rtt;
    public int upLoss;
    public int downLoss;
    public long sendBytes;
    public long receiveBytes;
    public ArrayList<BRTCLocalStatistics> localArray;
    public ArrayList<BRTCRemoteStatistics> remoteArray;

    public static class BRTCLocalStatistics {
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioSampleRate;
        public int audioBitrate;
        /** Constant.BRTCVideoStreamType value */
        public int streamType;
    }

    public static class BRTCRemoteStatistics {
        public String userId;
        public int finalLoss;
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioSampleRate;
        public int audioBitrate;
        /** ms */
        public int jitterBufferDelay;
        /** Constant.BRTCVideoStreamType value */
        public int streamType;
    }
}
