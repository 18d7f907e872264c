/*
 * A pager nested inside another pager. ViewPager asks canScroll whether a child can take a
 * horizontal drag, so reporting any inner ViewPager as unable to scroll makes this pager take
 * those drags itself, while all other children are checked as usual.
 */
package com.melnono.appjlr.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * @des ViewPager嵌套ViewPager时的冲突问题解决
 */
public class NestingViewPager extends ViewPager {

    public NestingViewPager(@NonNull Context context) {
        super(context);
    }

    public NestingViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v != this && v instanceof ViewPager) {
            return false;
        }

        return super.canScroll(v, checkV, dx, x, y);
    }
}
