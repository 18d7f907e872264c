package org.dalsano.webrtc.sdk;

import org.dalsano.webrtc.sdk.bean.VloudStatsReport;

/**
 * Callbacks of one VloudStream, registered with VloudStream.registerObserver.
 */
public interface VloudStreamObserver {

    void onVideoTrackAdded(VloudStream stream);

    void onVideoTrackRemoved(VloudStream stream);

    void onAudioTrackAdded(VloudStream stream);

    void onAudioTrackRemoved(VloudStream stream);

    /** The publisher enabled or disabled its audio or video. */
    void onStreamAVStateChange(VloudStream stream, boolean audioAvailable, boolean videoAvailable);

    void onStreamConnectionChange(VloudStream stream, VloudStreamImp.ConnectionState connectionState);

    void onStreamReport(VloudStream stream, VloudStatsReport report);
}
