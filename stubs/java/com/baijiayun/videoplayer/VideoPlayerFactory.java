/** Stand-in for the BJY SDK's com.baijiayun.videoplayer.VideoPlayerFactory (SDK not served): builds the stand-in player. */
package com.baijiayun.videoplayer;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import com.baijiayun.constant.VideoDefinition;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerFactory {

    public static class Builder {
        private boolean looping;
        private boolean backgroundAudio;
        private boolean breakPointPlay;
        private List<VideoDefinition> preferredDefinitions = new ArrayList<>();
        private Lifecycle lifecycle;

        public Builder setSupportLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public Builder setSupportBackgroundAudio(boolean backgroundAudio) {
            this.backgroundAudio = backgroundAudio;
            return this;
        }

        public Builder setSupportBreakPointPlay(boolean breakPointPlay, Context context) {
            this.breakPointPlay = breakPointPlay;
            return this;
        }

        public Builder setPreferredDefinitions(List<VideoDefinition> definitions) {
            this.preferredDefinitions = new ArrayList<>(definitions);
            return this;
        }

        /** The player pauses with ON_PAUSE (unless background audio is on), resumes with ON_RESUME and is released with ON_DESTROY. */
        public Builder setLifecycle(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public IBJYVideoPlayer build() {
            BJYVideoPlayerImpl player = new BJYVideoPlayerImpl(looping, backgroundAudio, breakPointPlay, preferredDefinitions);
            if (lifecycle != null) {
                player.bindLifecycle(lifecycle);
            }
            return player;
        }
    }
}
