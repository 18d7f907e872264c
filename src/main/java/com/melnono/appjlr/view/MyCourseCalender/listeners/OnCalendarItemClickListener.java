package com.melnono.appjlr.view.MyCourseCalender.listeners;

import java.util.Date;

/**
 * Tap and long press on a day of the calendar.
 */
public interface OnCalendarItemClickListener {
    void onClick(Date date);

    void onLongClick(Date date);
}
