package com.melnono.appjlr.view.MyCourseCalender.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A day to mark on the calendar, with the server's status for that day.
 */
public class MNCalendarEventModel implements Serializable {

    private Date eventDate;
    private String eventInfo;

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    /** Takes the status as the server sends it (text or number) and keeps it as text. */
    public void setEventInfo(Object eventInfo) {
        this.eventInfo = eventInfo == null ? null : String.valueOf(eventInfo);
    }
}
