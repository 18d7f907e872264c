/*
 * Writes events with reminders into the device calendar through the CalendarContract provider and
 * checks for events by title. addCalendarEvent gets a calendar id from getCalendarId, which takes
 * the first calendar the provider lists or, when there is none, creates a local one with
 * addLocalCalendar; a negative id stops the insert. The event row goes in before its reminder row,
 * because the reminder needs the event's new id.
 */
package com.melnono.appjlr.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.melnono.appjlr.R;

import java.util.TimeZone;

/**
 * Events with reminders in the device calendar (needs READ_CALENDAR and WRITE_CALENDAR).
 */
public class CalendarUtils {

    /**
     * Adds an event to the first calendar of the device (a local calendar of the app is made
     * when there is none) with an alert remindDays days before it starts.
     *
     * @param beginTime start, in milliseconds
     * @param endTime   end, in milliseconds
     * @return whether the event was stored
     */
    public static boolean addCalendarEvent(Context context, String title, String location, String description,
                                           long beginTime, long endTime, int remindDays) {
        // -1 means no calendar was found and none could be created; nothing is inserted then.
        long calendarId = getCalendarId(context);
        if (calendarId < 0) {
            return false;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.EVENT_LOCATION, location);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, beginTime);
        event.put(CalendarContract.Events.DTEND, endTime);
        // Flags the event as having reminders; the reminder row itself is inserted below.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider requires a time zone for events, so the device's default zone is used;
        // DTSTART and DTEND stay absolute milliseconds.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return false;
        }
        ContentValues reminder = new ContentValues();
        // parseId reads the new event's id from the last path segment of the returned URI.
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // Reminder minutes count back from the start: remindDays 1 gives 1440 minutes, 3 gives
        // 4320, and 0 alerts at the start time.
        reminder.put(CalendarContract.Reminders.MINUTES, remindDays * 24 * 60);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // If only this insert fails, the event stays in the calendar without its reminder and
        // false is returned.
        return context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
    }

    /**
     * @return whether the calendar holds an event with exactly this title
     */
    public static boolean isHaveTheTitleCalendarEvent(Context context, String title) {
        // Events flagged DELETED (removed but not yet purged) are excluded; the title is a bound
        // argument and must match exactly.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DELETED + "=0",
                new String[]{title}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return id of the first calendar, of a new local one if there is none, or -1
     */
    private static long getCalendarId(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            try {
                // No sort order is given, so the first calendar is whichever the provider returns
                // first, possibly one of a synced account.
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        // Reached when the query gives null or no rows.
        return addLocalCalendar(context);
    }

    private static long addLocalCalendar(Context context) {
        String name = context.getString(R.string.app_name);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, name);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, name);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFFFFB323);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, name);
        // Only a sync adapter may create calendars: the caller-is-syncadapter flag with the
        // account name and type lets this insert through, and the local account type keeps the
        // calendar on the device.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = context.getContentResolver().insert(uri, calendar);
        // -1 when the provider rejects the insert, which makes addCalendarEvent return false.
        return result == null ? -1 : ContentUris.parseId(result);
    }
}
