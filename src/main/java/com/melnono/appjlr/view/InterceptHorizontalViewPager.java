package com.melnono.appjlr.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager that takes every sideways drag itself. A plain ViewPager leaves the drag to a child
 * that can scroll sideways, such as a page's own inner pager; when that inner pager does not
 * swipe (NoScrollViewPager) the drag would move nothing. Vertical drags still go to the pages.
 */
public class InterceptHorizontalViewPager extends ViewPager {

    public InterceptHorizontalViewPager(@NonNull Context context) {
        super(context);
    }

    public InterceptHorizontalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return false;
    }
}
