/** Stand-in for com.lzy.okserver.download.db.DownloadDBManager (okserver 1.x API, library not served): keeps the download tasks in a small SQLite table. */
package com.lzy.okserver.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.http.okgo.OkGo;
import com.lzy.okserver.download.DownloadInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public enum DownloadDBManager {

    INSTANCE;

    private static final String DB_NAME = "okserver_download.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download";

    private static final String ID = "_id";
    private static final String TASK_KEY = "taskKey";
    private static final String URL = "url";
    private static final String TARGET_FOLDER = "targetFolder";
    private static final String TARGET_PATH = "targetPath";
    private static final String FILE_NAME = "fileName";
    private static final String PROGRESS = "progress";
    private static final String TOTAL_LENGTH = "totalLength";
    private static final String DOWNLOAD_LENGTH = "downloadLength";
    private static final String STATE = "state";
    private static final String DATA = "data";

    private SQLiteOpenHelper helper;
    private Context context;

    /** The database of the current application (a new one, as in tests, has its own). */
    private synchronized SQLiteDatabase db() {
        if (helper == null || context != OkGo.getContext()) {
            context = OkGo.getContext();
            helper = new Helper(context);
        }
        return helper.getWritableDatabase();
    }

    public synchronized List<DownloadInfo> getAll() {
        List<DownloadInfo> list = new ArrayList<>();
        Cursor cursor = db().query(TABLE, null, null, null, null, null, ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                info.setTaskKey(cursor.getString(cursor.getColumnIndexOrThrow(TASK_KEY)));
                info.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(URL)));
                info.setTargetFolder(cursor.getString(cursor.getColumnIndexOrThrow(TARGET_FOLDER)));
                info.setTargetPath(cursor.getString(cursor.getColumnIndexOrThrow(TARGET_PATH)));
                info.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(FILE_NAME)));
                info.setProgress(cursor.getFloat(cursor.getColumnIndexOrThrow(PROGRESS)));
                info.setTotalLength(cursor.getLong(cursor.getColumnIndexOrThrow(TOTAL_LENGTH)));
                info.setDownloadLength(cursor.getLong(cursor.getColumnIndexOrThrow(DOWNLOAD_LENGTH)));
                info.setState(cursor.getInt(cursor.getColumnIndexOrThrow(STATE)));
                info.setData(fromBytes(cursor.getBlob(cursor.getColumnIndexOrThrow(DATA))));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Saves a new task and gives it its row id. */
    public synchronized void insert(DownloadInfo info) {
        long id = db().insertWithOnConflict(TABLE, null, values(info), SQLiteDatabase.CONFLICT_REPLACE);
        info.setId((int) id);
    }

    /** Saves the task's current state, progress and data. */
    public synchronized void update(DownloadInfo info) {
        db().update(TABLE, values(info), TASK_KEY + "=?", new String[]{info.getTaskKey()});
    }

    public synchronized void delete(String taskKey) {
        db().delete(TABLE, TASK_KEY + "=?", new String[]{taskKey});
    }

    private static ContentValues values(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put(TASK_KEY, info.getTaskKey());
        values.put(URL, info.getUrl());
        values.put(TARGET_FOLDER, info.getTargetFolder());
        values.put(TARGET_PATH, info.getTargetPath());
        values.put(FILE_NAME, info.getFileName());
        values.put(PROGRESS, info.getProgress());
        values.put(TOTAL_LENGTH, info.getTotalLength());
        values.put(DOWNLOAD_LENGTH, info.getDownloadLength());
        values.put(STATE, info.getState());
        values.put(DATA, toBytes(info.getData()));
        return values;
    }

    private static byte[] toBytes(Serializable data) {
        if (data == null) return null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(data);
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Serializable fromBytes(byte[] bytes) {
        if (bytes == null) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return (Serializable) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TASK_KEY + " TEXT UNIQUE, "
                    + URL + " TEXT, "
                    + TARGET_FOLDER + " TEXT, "
                    + TARGET_PATH + " TEXT, "
                    + FILE_NAME + " TEXT, "
                    + PROGRESS + " REAL, "
                    + TOTAL_LENGTH + " INTEGER, "
                    + DOWNLOAD_LENGTH + " INTEGER, "
                    + STATE + " INTEGER, "
                    + DATA + " BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
