package org.jaltavia.sdk.adapter.boomcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.dalsano.webrtc.VideoFrame;
import org.dalsano.webrtc.VideoSink;
import org.dalsano.webrtc.sdk.Utils;
import org.jaltavia.sdk.BRTCCanvas;
import org.jaltavia.sdk.Constant;

/**
 * The engine's canvas: a render view that shows each frame a stream gives it, placed into the app's
 * container with setParentView.
 */
public class BRTCBoomCanvas extends BRTCCanvas {
    private final RenderView renderView;

    public BRTCBoomCanvas(Context context) {
        renderView = new RenderView(context);
        renderView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /** The render view; streams add it as a VideoSink. */
    @Override
    public RenderView getView() {
        return renderView;
    }

    /** Fit or Fill; applied on the main thread. */
    @Override
    public void setRenderMode(final Constant.BRTCVideoRenderMode renderMode) {
        renderView.post(new Runnable() {
            @Override
            public void run() {
                renderView.setScaleType(renderMode == Constant.BRTCVideoRenderMode.BRTCVideoRenderModeFill
                        ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
            }
        });
    }

    /** Moves the render view into the given container, filling it. Main thread. */
    public void setParentView(ViewGroup parent) {
        if (renderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) renderView.getParent()).removeView(renderView);
        }
        if (parent != null) {
            parent.addView(renderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Shows the latest frame; frames arrive on an engine thread and are drawn on the main thread. */
    public static class RenderView extends ImageView implements VideoSink {

        public RenderView(Context context) {
            super(context);
        }

        @Override
        public void onFrame(VideoFrame frame) {
            byte[] jpeg = Utils.videoFrameToJpegByteArray(frame, 90);
            final Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            post(new Runnable() {
                @Override
                public void run() {
                    setImageBitmap(bitmap);
                }
            });
        }
    }
}
