package org.jaltavia.sdk;

import android.view.View;

/**
 * A place to show a user's video.
 */
public abstract class BRTCCanvas {

    public abstract View getView();

    public abstract void setRenderMode(Constant.BRTCVideoRenderMode renderMode);
}
