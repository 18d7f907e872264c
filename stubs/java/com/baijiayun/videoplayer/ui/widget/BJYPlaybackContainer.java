/** Stand-in for the BJY SDK's com.baijiayun.videoplayer.ui.widget.BJYPlaybackContainer (SDK not served): a plain FrameLayout that holds a playback room's PPT view. */
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.ui.listener.IComponentEventListener;

public class BJYPlaybackContainer extends FrameLayout {
    /** Custom event: the screen orientation changed; the bundle's boolean says landscape. */
    public static final int EVENT_ORIENTATION = -80006;
    /** Custom event: the room failed to play. */
    public static final int EVENT_ERROR = -80018;

    private PBRoom room;
    private View pptView;
    private boolean landscape;
    private boolean error;
    private IComponentEventListener componentEventListener;

    public BJYPlaybackContainer(Context context) {
        super(context);
    }

    public BJYPlaybackContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BJYPlaybackContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachPBRoom(PBRoom room) {
        this.room = room;
        error = false;
    }

    public PBRoom getPBRoom() {
        return room;
    }

    public void addPPTView(View view, FrameLayout.LayoutParams params) {
        if (pptView != null) {
            removeView(pptView);
        }
        pptView = view;
        addView(view, params);
    }

    public void sendCustomEvent(int eventCode, Bundle bundle) {
        if (eventCode == EVENT_ORIENTATION && bundle != null) {
            landscape = bundle.getBoolean(BundlePool.BOOL_DATA);
        } else if (eventCode == EVENT_ERROR) {
            error = true;
        }
    }

    public boolean isLandscape() {
        return landscape;
    }

    public boolean isError() {
        return error;
    }

    /** Receives the events the container's components send (e.g. -80007 back, -80006 switch orientation). */
    public void setComponentEventListener(IComponentEventListener listener) {
        this.componentEventListener = listener;
    }

    /** Sends a component event to the host, as the container's back and full-screen controls do. */
    public void sendComponentEvent(int eventCode, Bundle bundle) {
        if (componentEventListener != null) {
            componentEventListener.onReceiverEvent(eventCode, bundle);
        }
    }

    public void onDestroy() {
        if (pptView != null) {
            removeView(pptView);
            pptView = null;
        }
        room = null;
        componentEventListener = null;
    }
}
