/*
 * Stands in for the system calendar provider, keeping calendars, events and reminders in an
 * in-memory SQLite database that is built in onCreate. Each call takes its table name from the
 * first path segment of the content Uri, so the CalendarContract Uris (…/calendars, …/events,
 * …/reminders) land on the tables of the same names. Queries, inserts, updates and deletes pass
 * their selection straight to SQLite.
 */
package com.melnono.appjlr.news;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

/**
 * The device's calendar provider for the tests (Robolectric has none): calendars, events and
 * reminders kept in an in-memory SQLite database, queried and added to as the system's would.
 */
public class TestCalendarProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so every provider instance starts empty.
        db = SQLiteDatabase.create(null);
        // Only _id has a declared type; SQLite accepts the other columns without one and stores
        // values as given.
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Calendars.NAME + ", "
                + Calendars.ACCOUNT_NAME + ", " + Calendars.ACCOUNT_TYPE + ", " + Calendars.CALENDAR_DISPLAY_NAME + ", "
                + Calendars.VISIBLE + ", " + Calendars.CALENDAR_COLOR + ", " + Calendars.CALENDAR_ACCESS_LEVEL + ", "
                + Calendars.SYNC_EVENTS + ", " + Calendars.CALENDAR_TIME_ZONE + ", " + Calendars.OWNER_ACCOUNT + ")");
        // deleted defaults to 0, so an inserted event that does not set it reads as not deleted.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Events.CALENDAR_ID + ", "
                + Events.TITLE + ", " + Events.EVENT_LOCATION + ", " + Events.DESCRIPTION + ", " + Events.DTSTART + ", "
                + Events.DTEND + ", " + Events.HAS_ALARM + ", " + Events.EVENT_TIMEZONE + ", "
                + Events.DELETED + " INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Reminders.EVENT_ID + ", "
                + Reminders.MINUTES + ", " + Reminders.METHOD + ")");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Grouping and having are not supported; they are passed as null.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        // SQLite returns -1 on failure, which becomes null; otherwise any query part, such as a
        // sync-adapter flag, is dropped and the row id appended, e.g. …/events?x=1 with id 3
        // becomes …/events/3.
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows removed, as SQLite counts them.
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
