/** Stand-in for the BJY SDK's com.baijiayun.videoplayer.IBJYVideoPlayer (SDK not served): the player that views and rooms drive. */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.mocklive.OnPlayerListener;
import com.baijiayun.videoplayer.player.PlayerStatus;

public interface IBJYVideoPlayer {
    void setupOnlineVideoWithId(long videoId, String token);

    void setupLocalVideoWithFilePath(String path);

    void play();

    void pause();

    void stop();

    /** Position in seconds. */
    void seek(int position);

    void setPlayRate(float rate);

    void release();

    PlayerStatus getPlayerStatus();

    int getCurrentPosition();

    int getDuration();

    void addOnPlayerStatusChangeListener(OnPlayerListener listener);

    void removeOnPlayerStatusChangeListener(OnPlayerListener listener);
}
