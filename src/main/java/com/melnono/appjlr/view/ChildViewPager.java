/*
 * Claims each touch stream for itself on the down event. On every move past the touch slop it
 * decides again whether it or a parent should own the gesture, and it lets go on up or cancel. The
 * decision uses the offset from the down point, not from the previous move. Every event is still
 * passed on to the normal ViewPager handling after the parent has been told.
 */
package com.melnono.appjlr.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * ViewPager placed inside other scrolling containers: while the user drags sideways and this pager
 * still has a page that way, the parents are asked not to take the gesture.
 */
public class ChildViewPager extends ViewPager {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public ChildViewPager(@NonNull Context context) {
        this(context, null);
    }

    public ChildViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                if (parent != null) {
                    // Parents are blocked right away so they cannot intercept before the drag
                    // direction is known.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Inside the slop nothing changes, so the claim made on the down event holds.
                if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                    // Dragging right shows the previous page, so it needs canScrollHorizontally(-1).
                    boolean horizontal = Math.abs(dx) > Math.abs(dy);
                    // Take dx = 40 and dy = 10 while dragging left on the last page. The drag is
                    // horizontal, but canScrollHorizontally(1) is false, so parents may take over.
                    // Any mostly vertical drag also hands the gesture to the parents.
                    boolean canPage = horizontal && canScrollHorizontally(dx > 0 ? -1 : 1);
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(canPage);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    // Releases the claim so the next gesture starts fresh.
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
