/** Stand-in for the BJY SDK's com.baijiayun.playback.mocklive.OnPlayerListener (SDK not served): player status callbacks, on the main thread. */
package com.baijiayun.playback.mocklive;

import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.player.error.PlayerError;

public interface OnPlayerListener {
    void onBufferingStart();

    void onBufferingEnd();

    /** Both values in seconds. */
    void onPlayingTimeChange(int currentTime, int duration);

    void onError(PlayerError error);

    void onStatusChange(PlayerStatus status);
}
