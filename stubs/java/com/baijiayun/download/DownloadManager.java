/** Stand-in for the BJY SDK's download manager (SDK not served): creates video and playback download tasks
 * (see DownloadTask for what a download writes), lists, finds and deletes them, and keeps the task list in
 * SharedPreferences so that finished downloads survive a restart (a task cut off mid-way comes back paused).
 */
package com.baijiayun.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.TaskStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    private static final String PREFS = "bjy_download_tasks";
    private static final String KEY_TASKS = "tasks";
    private static DownloadManager instance;

    private final SharedPreferences prefs;
    private final List<DownloadTask> tasks = new ArrayList<>();
    private String targetFolder;

    private DownloadManager(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        File dir = app.getExternalFilesDir("bjy_download");
        if (dir == null) {
            dir = new File(app.getFilesDir(), "bjy_download");
        }
        setTargetFolder(dir.getAbsolutePath());
        load();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /** Folder new tasks write into. */
    public synchronized void setTargetFolder(String folder) {
        targetFolder = folder.endsWith(File.separator) ? folder : folder + File.separator;
    }

    public synchronized String getTargetFolder() {
        return targetFolder;
    }

    /** A task for one video; an existing task for the same video is returned instead. Call start() on it. */
    public synchronized DownloadTask newVideoDownloadTask(String fileName, long videoId, String token, String extraInfo) {
        DownloadTask existing = getTaskByVideoId(videoId);
        if (existing != null) {
            return existing;
        }
        // Nothing is requested here and the token is only stored in the model, unlike the BJY SDK,
        // which uses the video id and token to fetch the video from its servers.
        DownloadModel video = model(fileName + "_" + videoId + ".mp4", extraInfo, token);
        video.videoId = videoId;
        DownloadModel signal = model(null, extraInfo, token);
        signal.videoId = videoId;
        return add(DownloadType.Video, video, signal);
    }

    /** A task for a playback room (video plus signal file); an existing task for the same room and session is returned instead. */
    public synchronized DownloadTask newPlaybackDownloadTask(String fileName, long roomId, long sessionId, String token, String extraInfo) {
        DownloadTask existing = getTaskByRoom(roomId, sessionId);
        if (existing != null) {
            return existing;
        }
        DownloadModel video = model(fileName + "_" + roomId + "_" + sessionId + ".mp4", extraInfo, token);
        video.roomId = roomId;
        video.sessionId = sessionId;
        DownloadModel signal = model(fileName + "_" + roomId + "_" + sessionId + ".sig", extraInfo, token);
        signal.roomId = roomId;
        signal.sessionId = sessionId;
        return add(DownloadType.Playback, video, signal);
    }

    public synchronized List<DownloadTask> getAllTasks() {
        return new ArrayList<>(tasks);
    }

    public synchronized DownloadTask getTaskByVideoId(long videoId) {
        for (DownloadTask task : tasks) {
            if (task.getDownloadType() == DownloadType.Video && task.getVideoDownloadInfo().videoId == videoId) {
                return task;
            }
        }
        return null;
    }

    public synchronized DownloadTask getTaskByRoom(long roomId, long sessionId) {
        for (DownloadTask task : tasks) {
            DownloadModel info = task.getVideoDownloadInfo();
            if (task.getDownloadType() == DownloadType.Playback && info.roomId == roomId && info.sessionId == sessionId) {
                return task;
            }
        }
        return null;
    }

    /** Stops the task, removes its files and forgets it; its listener hears onDeleted. */
    public void deleteTask(DownloadTask task) {
        synchronized (this) {
            if (!tasks.remove(task)) {
                return;
            }
            save();
        }
        task.delete();
    }

    private DownloadModel model(String targetName, String extraInfo, String token) {
        DownloadModel model = new DownloadModel();
        model.targetFolder = targetFolder;
        model.targetName = targetName;
        model.extraInfo = extraInfo;
        model.token = token;
        return model;
    }

    private DownloadTask add(DownloadType type, DownloadModel video, DownloadModel signal) {
        DownloadTask task = new DownloadTask(this, type, video, signal);
        // In this stub the total length is fixed up front as ten equal placeholder chunks, whereas
        // the BJY SDK takes a file's size from the download itself.
        video.totalLength = (long) task.chunkText(0).length * DownloadTask.CHUNKS;
        tasks.add(task);
        save();
        return task;
    }

    synchronized void save() {
        JSONArray array = new JSONArray();
        try {
            for (DownloadTask task : tasks) {
                JSONObject o = new JSONObject();
                o.put("type", task.getDownloadType().name());
                o.put("status", task.getTaskStatus().name());
                o.put("video", toJson(task.getVideoDownloadInfo()));
                o.put("signal", toJson(task.getSignalDownloadInfo()));
                array.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString(KEY_TASKS, array.toString()).apply();
    }

    private void load() {
        String stored = prefs.getString(KEY_TASKS, null);
        if (stored == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                DownloadTask task = new DownloadTask(this, DownloadType.valueOf(o.getString("type")),
                        fromJson(o.getJSONObject("video")), fromJson(o.getJSONObject("signal")));
                TaskStatus status = TaskStatus.valueOf(o.getString("status"));
                task.setTaskStatus(status == TaskStatus.Downloading ? TaskStatus.Pause : status);
                tasks.add(task);
            }
        } catch (JSONException | IllegalArgumentException e) {
            // unreadable list: start empty
            tasks.clear();
        }
    }

    private static JSONObject toJson(DownloadModel m) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("targetFolder", m.targetFolder);
        o.put("targetName", m.targetName);
        o.put("extraInfo", m.extraInfo);
        o.put("videoId", m.videoId);
        o.put("roomId", m.roomId);
        o.put("sessionId", m.sessionId);
        o.put("token", m.token);
        o.put("totalLength", m.totalLength);
        o.put("downloadLength", m.downloadLength);
        return o;
    }

    private static DownloadModel fromJson(JSONObject o) {
        DownloadModel m = new DownloadModel();
        m.targetFolder = o.optString("targetFolder", null);
        m.targetName = o.optString("targetName", null);
        m.extraInfo = o.optString("extraInfo", null);
        m.videoId = o.optLong("videoId");
        m.roomId = o.optLong("roomId");
        m.sessionId = o.optLong("sessionId");
        m.token = o.optString("token", null);
        m.totalLength = o.optLong("totalLength");
        m.downloadLength = o.optLong("downloadLength");
        return m;
    }
}
