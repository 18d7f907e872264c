/** Stand-in for the BJY SDK's com.baijiayun.videoplayer.player.PlayerStatus (SDK not served). */
package com.baijiayun.videoplayer.player;

public enum PlayerStatus {
    STATE_IDLE, STATE_INITIALIZED, STATE_PREPARED, STATE_STARTED, STATE_PAUSED, STATE_STOPPED,
    STATE_PLAYBACK_COMPLETED, STATE_ERROR, STATE_RELEASED
}
