/** Stand-in for the BJY live SDK's com.baijiayun.livecore.ppt.PPTView (SDK not served): a plain FrameLayout that shows no slides; a tap on it reaches the OnViewTapListener with its position. */
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.livecore.context.LiveRoom;

public class PPTView extends FrameLayout {
    private LiveRoom liveRoom;
    private float lastDownX;
    private float lastDownY;

    public PPTView(Context context) {
        super(context);
    }

    public PPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    /** No slides to animate. */
    public void setAnimPPTEnable(boolean enable) {
    }

    /** No slides to fling through. */
    public void setFlingEnable(boolean enable) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastDownX = event.getX();
            lastDownY = event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnViewTapListener(final OnViewTapListener listener) {
        if (listener == null) {
            setOnClickListener(null);
            return;
        }
        setOnClickListener(v -> listener.onViewTap(v, lastDownX, lastDownY));
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
