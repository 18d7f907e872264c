/*
 * A pull-to-refresh container that gives clearly horizontal swipes to its children, such as a
 * pager, instead of treating them as refresh pulls. Each gesture is classified during ACTION_MOVE
 * from the distance since ACTION_DOWN, and once it is judged horizontal it stays uninterceptable
 * until the gesture ends.
 */
package com.melnono.appjlr.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 使用ViewPager+Fragment+RecycleView需要自定义这个类
 */

public class NestedSwipeRefreshLayout extends SwipeRefreshLayout {
    private float startX;
    private float startY;
    private final int mTouchSlop;
    /**
     * True once the current gesture is judged horizontal; it is reset on down, up and cancel.
     */
    private boolean mIsVpDragger;

    public NestedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps the horizontal decision for the rest of the gesture even if it later
                // becomes more vertical.
                if (mIsVpDragger) {
                    return false;
                }
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // A drag counts as horizontal only past the touch slop and when it exceeds the
                // vertical distance; with a slop of 8, dx 20 and dy 5 are passed to the child.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
