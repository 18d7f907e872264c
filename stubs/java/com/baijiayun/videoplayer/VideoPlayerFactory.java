/** Stand-in for the BJY SDK's com.baijiayun.videoplayer.VideoPlayerFactory (SDK not served): builds the stand-in player.
 * The app turns looping, background audio and break-point play off, and the player has none of them; its
 * preferred definitions go unused: the player decodes nothing. */
package com.baijiayun.videoplayer;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import com.baijiayun.constant.VideoDefinition;

import java.util.List;

public class VideoPlayerFactory {

    public static class Builder {
        private Lifecycle lifecycle;

        public Builder setSupportLooping(boolean looping) {
            return this;
        }

        public Builder setSupportBackgroundAudio(boolean backgroundAudio) {
            return this;
        }

        public Builder setSupportBreakPointPlay(boolean breakPointPlay, Context context) {
            return this;
        }

        public Builder setPreferredDefinitions(List<VideoDefinition> definitions) {
            return this;
        }

        /** The player pauses with ON_PAUSE, resumes with ON_RESUME and is released with ON_DESTROY. */
        public Builder setLifecycle(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public IBJYVideoPlayer build() {
            BJYVideoPlayerImpl player = new BJYVideoPlayerImpl();
            if (lifecycle != null) {
                player.bindLifecycle(lifecycle);
            }
            return player;
        }
    }
}
