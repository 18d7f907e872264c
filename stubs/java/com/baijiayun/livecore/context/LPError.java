/** Stand-in for the BJY live SDK's com.baijiayun.livecore.context.LPError (SDK not served): why entering a room failed. */
package com.baijiayun.livecore.context;

public class LPError {
    public static final int CODE_ERROR_INVALID_PARAMS = -1;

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
