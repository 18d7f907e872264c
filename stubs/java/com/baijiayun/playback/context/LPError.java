/** Stand-in for the BJY playback SDK's com.baijiayun.playback.context.LPError (SDK not served): why a room failed. */
package com.baijiayun.playback.context;

public class LPError {
    public static final int CODE_ERROR_FILE_NOT_FOUND = -2;

    private final long code;
    private final String message;

    public LPError(long code, String message) {
        this.code = code;
        this.message = message;
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
