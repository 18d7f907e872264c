package com.melnono.appjlr.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.melnono.appjlr.view.MyCourseCalender.MNCalendar;

/**
 * ViewPager whose pages hold the course calendar: a sideways drag that starts on the calendar
 * changes the calendar's month instead of the page, while one that starts on an inner pager that
 * does not swipe (NoScrollViewPager) changes the page.
 */
public class CstViewPager extends ViewPager {

    public CstViewPager(@NonNull Context context) {
        super(context);
    }

    public CstViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof MNCalendar) {
            return true;
        }
        if (v instanceof NoScrollViewPager) {
            return false;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
