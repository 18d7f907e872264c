package org.jaltavia.sdk.utils;

import org.dalsano.webrtc.sdk.VloudClient;

/**
 * Engine failure ids to the SDK's error codes.
 */
public class TransErrorCode {

    /** 3001 joining failed, 3002 token invalid; -1 for any other failure. */
    public static int TranErrorCodeFromFailedCode(int failedId) {
        switch (failedId) {
            case VloudClient.FAILED_JOIN_ROOM:
                return 3001;
            case VloudClient.FAILED_TOKEN_INVALID:
                return 3002;
            default:
                return -1;
        }
    }
}
