package org.jaltavia.sdk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import org.jaltavia.sdk.BRTCCanvas;
import org.jaltavia.sdk.Constant;

/**
 * The canvas an app hands in: a container view. The engine puts its own canvas (with the render view)
 * into the container when it starts rendering.
 */
public class BRTCAdaptCanvas extends BRTCCanvas {
    private final Context context;
    private final ViewGroup container;
    private BRTCCanvas canvas;
    private Constant.BRTCVideoRenderMode renderMode;

    public BRTCAdaptCanvas(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public ViewGroup getView() {
        return container;
    }

    @Override
    public void setRenderMode(Constant.BRTCVideoRenderMode renderMode) {
        this.renderMode = renderMode;
        if (canvas != null) {
            canvas.setRenderMode(renderMode);
        }
    }

    public BRTCCanvas getCanvas() {
        return canvas;
    }

    /** The engine's canvas; a render mode set before is applied to it. */
    public void setCanvas(BRTCCanvas canvas) {
        this.canvas = canvas;
        if (canvas != null && renderMode != null) {
            canvas.setRenderMode(renderMode);
        }
    }
}
