/*
 * Holds process-wide SDK settings in static fields. The setters record logging options, field
 * trials and the video hardware flag. initLog then applies the logging options to Logging, to a
 * rotating file sink and to the native side, so they must be set before it. unInitLog disposes the
 * sink, drops the injected Loggable, clears the field trials and sets hardware acceleration back
 * to true. The log levels and storage path keep their values.
 */
package org.dalsano.webrtc.sdk;

import java.util.LinkedList;
import java.util.List;

import org.dalsano.webrtc.CallSessionFileRotatingLogSink;
import org.dalsano.webrtc.JNILogging;
import org.dalsano.webrtc.Loggable;
import org.dalsano.webrtc.Logging;
import org.dalsano.webrtc.sdk.audio.AudioPipe;

class VloudSDKConfig {
    private static boolean mVideoHwAcceleration = true;

    private static CallSessionFileRotatingLogSink mCallSessionFileRotatingLogSink;

    private static String storagePath;
    private static int storageMaxSize;
    private static Logging.Severity level = Logging.Severity.LS_ERROR;
    private static Logging.Severity storageLevel = Logging.Severity.LS_ERROR;
    private static Logging.Severity LoggableLevel = Logging.Severity.LS_ERROR;

    private static Loggable loggable;
    private static List<String> fieldTrialList = new LinkedList<>();

    private static final AudioPipe pipe = new AudioPipe();

    /**
     * Builds the trial string as consecutive Name/Group/ pairs, the two fixed trials first, then
     * each recorded entry in insertion order. An entry added twice appears twice.
     */
    static String getFieldTrials() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("WebRTC-MediaTekH264/");
        stringBuilder.append("Enabled/");
        stringBuilder.append("WebRTC-SpsPpsIdrIsH264Keyframe/");
        stringBuilder.append("Enabled/");
        for (String fieldTrial : fieldTrialList) {
            stringBuilder.append(fieldTrial);
        }
        return stringBuilder.toString();
    }

    static AudioPipe getPipe() {
        return pipe;
    }

    static boolean getVideoHwAcceleration() {
        return mVideoHwAcceleration;
    }

    static void initLog() {
        // Debug output at the chosen level is turned on only when no Loggable has been set.
        if (loggable == null) {
            Logging.enableLogToDebugOutput(level);
        }
        // A file sink is created only when a storage path was given. Timestamps and thread logging
        // are enabled before it.
        if (storagePath != null) {
            Logging.enableLogTimeStamps();
            Logging.enableLogThreads();
            mCallSessionFileRotatingLogSink = new CallSessionFileRotatingLogSink(storagePath, storageMaxSize, storageLevel);
        }
        if (loggable != null) {
            Logging.injectLoggable(loggable, LoggableLevel);
            // The same Loggable is passed to both Java Logging and the native client, with the
            // severity sent as its ordinal.
            VloudClient.nativeInjectLoggable(new JNILogging(loggable), LoggableLevel.ordinal());
        }
    }

    static void unInitLog() {

        if (mCallSessionFileRotatingLogSink != null) {
            mCallSessionFileRotatingLogSink.dispose();
            mCallSessionFileRotatingLogSink = null;
        }
        if (loggable != null) {
            // With loggable cleared, a later initLog injects nothing until setLoggable is called
            // again.
            loggable = null;
            Logging.deleteInjectedLoggable();
            VloudClient.nativeDeleteLoggable();
        }

        fieldTrialList.clear();
        mVideoHwAcceleration = true;
    }

    public static void setLoggable(Loggable loggable, Logging.Severity level) {
        VloudSDKConfig.loggable = loggable;
        VloudSDKConfig.LoggableLevel = level;
    }

    static void setLoggingLevel(Logging.Severity level) {
        VloudSDKConfig.level = level;
    }

    static void setLoggingStoragePath(String storagePath, int storageMaxSize, Logging.Severity storageLevel) {
        VloudSDKConfig.storagePath = storagePath;
        VloudSDKConfig.storageMaxSize = storageMaxSize;
        VloudSDKConfig.storageLevel = storageLevel;
    }

    static void setOpusEncodeRedundancy(float redunancy) {
        // Example: 0.5 adds "Vloud-OpusEncodeRedundancy/0.5/". Each call adds another entry, which
        // stays until unInitLog.
        fieldTrialList.add("Vloud-OpusEncodeRedundancy/" + redunancy + "/");
    }

    static void setVideoAdapter(VloudClient.VideoLowQualityType type) {
        // The enum constant's name becomes the trial group, and repeated calls add repeated
        // entries.
        fieldTrialList.add("Vloud-DegradationPreference/" + type.name() + "/");
    }

    static void setVideoHwAcceleration(boolean videoHwAcceleration) {
        VloudSDKConfig.mVideoHwAcceleration = videoHwAcceleration;
    }
}
