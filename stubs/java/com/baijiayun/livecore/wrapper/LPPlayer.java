/** Stand-in for the BJY live SDK's com.baijiayun.livecore.wrapper.LPPlayer (SDK not served): decodes no stream; records which user's video each view shows. */
package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.wrapper.impl.LPVideoView;

import java.util.HashMap;
import java.util.Map;

public class LPPlayer {
    private final Map<String, LPVideoView> playing = new HashMap<>();

    public synchronized void playVideo(String userId, LPVideoView view) {
        playing.put(userId, view);
        view.setUserId(userId);
    }

    public synchronized boolean isPlaying(String userId) {
        return playing.containsKey(userId);
    }

    public synchronized void release() {
        for (LPVideoView view : playing.values()) {
            view.setUserId(null);
        }
        playing.clear();
    }
}
