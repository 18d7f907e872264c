package org.jaltavia.sdk;

/**
 * Option values of the RTC SDK.
 */
public class Constant {

    /** Which video layer of a remote user to receive. */
    public enum BRTCVideoStreamType {
        BRTCVideoStreamTypeBig(0),
        BRTCVideoStreamTypeSub(1);

        private final int value;

        BRTCVideoStreamType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Fit shows the whole picture (with bars), Fill covers the view (cropping). */
    public enum BRTCVideoRenderMode {
        BRTCVideoRenderModeFit,
        BRTCVideoRenderModeFill
    }

    /** Why a user is (or this client was) no longer in the room. */
    public enum BRTCUserOfflineReason {
        BRtcUserOfflineReasonQuit,
        BRtcUserOfflineReasonEvicted,
        BRtcUserOfflineReasonRejoined,
        BRtcUserOfflineReasonTokenExpire,
        BRtcUserOfflineReasonRoomClose
    }

    /** Engine log output from this level up; None logs nothing. */
    public enum BRTCLogLevel {
        BRTCLogLevelVerbose(0),
        BRTCLogLevelDebug(1),
        BRTCLogLevelInfo(2),
        BRTCLogLevelWarn(3),
        BRTCLogLevelError(4),
        BRTCLogLevelFatal(5),
        BRTCLogLevelNone(6);

        private final int value;

        BRTCLogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BRTCAudioRouteMode {
        BRTCAudioModeSpeakerphone,
        BRTCAudioModeEarpiece
    }

    /** Auto and VOIP use the call volume, Media the media volume. */
    public enum BRTCSystemVolumeType {
        BRTCSystemVolumeTypeAuto,
        BRTCSystemVolumeTypeMedia,
        BRTCSystemVolumeTypeVOIP
    }

    /** What to keep when the network is weak. */
    public static class BRTCNetworkQosParam {

        public enum BRTCVideoQosPreference {
            /** Keep the frame rate, lower the resolution. */
            BRTCVideoQosPreferenceSmooth,
            /** Keep the resolution, lower the frame rate. */
            BRTCVideoQosPreferenceClear
        }

        public BRTCVideoQosPreference preference;

        public BRTCNetworkQosParam(BRTCVideoQosPreference preference) {
            this.preference = preference;
        }
    }
}
