package com.melnono.appjlr.view.MyCourseCalender.listeners;

import java.util.Date;

/**
 * The calendar moved to another month; date is the first day of that month.
 */
public interface OnCalendarChangeListener {
    void onPageChange(Date date);
}
