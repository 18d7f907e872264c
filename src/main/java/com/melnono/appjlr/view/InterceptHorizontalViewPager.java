package com.melnono.appjlr.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that takes a gesture only when it is more sideways than up or down, so vertical
 * scrolling lists and refresh layouts in its pages keep their slanted drags.
 */
public class InterceptHorizontalViewPager extends ViewPager {

    private float mDownX;
    private float mDownY;

    public InterceptHorizontalViewPager(@NonNull Context context) {
        super(context);
    }

    public InterceptHorizontalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) <= Math.abs(ev.getY() - mDownY)) {
                    // Still let the pager see the event so its drag state stays consistent.
                    super.onInterceptTouchEvent(ev);
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
