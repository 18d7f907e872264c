/** Stand-in for the BJY SDK's com.baijiayun.videoplayer.ui.widget.BJYVideoView (SDK not served): a plain FrameLayout that drives the player it is given; it renders no video. */
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.ui.listener.IComponentEventListener;

public class BJYVideoView extends FrameLayout {
    /** Custom event: the screen orientation changed; the bundle's boolean says landscape. */
    public static final int EVENT_ORIENTATION = -80006;

    private IBJYVideoPlayer player;
    private boolean useDefaultControls = true;
    private boolean landscape;
    private IComponentEventListener componentEventListener;

    public BJYVideoView(Context context) {
        super(context);
    }

    public BJYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BJYVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initPlayer(IBJYVideoPlayer player) {
        initPlayer(player, true);
    }

    /** The flag says whether the view's own controls are shown (a playback room brings its own). */
    public void initPlayer(IBJYVideoPlayer player, boolean useDefaultControls) {
        this.player = player;
        this.useDefaultControls = useDefaultControls;
    }

    public IBJYVideoPlayer getPlayer() {
        return player;
    }

    /** The view has no full-screen control to hide. */
    public void setCanFullScreen(boolean canFullScreen) {
    }

    public void setPlayRate(float rate) {
        if (player != null) {
            player.setPlayRate(rate);
        }
    }

    public void setupOnlineVideoWithId(long videoId, String token) {
        if (player != null) {
            player.setupOnlineVideoWithId(videoId, token);
        }
    }

    public void setupLocalVideoWithFilePath(String path) {
        if (player != null) {
            player.setupLocalVideoWithFilePath(path);
        }
    }

    public void play() {
        if (player != null) {
            player.play();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void seek(int position) {
        if (player != null) {
            player.seek(position);
        }
    }

    /** Events from the host to the view's components. */
    public void sendCustomEvent(int eventCode, Bundle bundle) {
        if (eventCode == EVENT_ORIENTATION && bundle != null) {
            landscape = bundle.getBoolean(BundlePool.BOOL_DATA);
        }
    }

    public boolean isLandscape() {
        return landscape;
    }

    /** Receives the events the view's components send (e.g. -80007 back, -80006 switch orientation). */
    public void setComponentEventListener(IComponentEventListener listener) {
        this.componentEventListener = listener;
    }

    /** Sends a component event to the host, as the view's back and full-screen controls do. */
    public void sendComponentEvent(int eventCode, Bundle bundle) {
        if (componentEventListener != null) {
            componentEventListener.onReceiverEvent(eventCode, bundle);
        }
    }

    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        componentEventListener = null;
    }
}
