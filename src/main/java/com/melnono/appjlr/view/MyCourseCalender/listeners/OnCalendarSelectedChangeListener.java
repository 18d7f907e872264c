package com.melnono.appjlr.view.MyCourseCalender.listeners;

import java.util.Calendar;

/**
 * A day was selected (isSelected true) or the selected day was tapped again and cleared (false);
 * calendar holds that day.
 */
public interface OnCalendarSelectedChangeListener {
    void onSelectedChange(boolean isSelected, Calendar calendar);
}
