/** Stand-in for the BJY SDK's com.baijiayun.videoplayer.player.error.PlayerError (SDK not served): why the player failed. */
package com.baijiayun.videoplayer.player.error;

public class PlayerError extends Exception {
    private final int code;

    public PlayerError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
