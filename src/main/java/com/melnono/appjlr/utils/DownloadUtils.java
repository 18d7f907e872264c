package com.melnono.appjlr.utils;

import android.content.Context;

import com.baijiayun.download.DownloadListener;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;

import java.util.List;

/**
 * Offline lesson videos, over the Baijiayun download manager: recorded videos (type 0) and
 * playbacks of live lessons (type 1). One instance serves the logged-in user; logging out clears
 * it (clearInstance).
 */
public class DownloadUtils {

    /** Type of a recorded video's task in getCurrentTask. */
    private static final int TYPE_VIDEO = 0;
    /** Type of a live playback's task in getCurrentTask. */
    private static final int TYPE_PLAYBACK = 1;

    private static DownloadUtils sInstance;

    private final DownloadManager mDownloadManager;

    private DownloadUtils(Context context) {
        mDownloadManager = DownloadManager.getInstance(context.getApplicationContext());
    }

    public static synchronized DownloadUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadUtils(context);
        }
        return sInstance;
    }

    /**
     * On logout: pauses the downloads still running and drops the instance, so the next user
     * gets a new one.
     */
    public void clearInstance() {
        for (DownloadTask task : mDownloadManager.getAllTasks()) {
            if (task.getTaskStatus() == TaskStatus.Downloading) {
                task.pause();
            }
        }
        synchronized (DownloadUtils.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    public List<DownloadTask> getAllTask() {
        return mDownloadManager.getAllTasks();
    }

    /**
     * Stops the task and deletes its files.
     */
    public void deleteTask(DownloadTask task) {
        mDownloadManager.deleteTask(task);
    }

    /**
     * @param id   video id (TYPE_VIDEO) or room id (TYPE_PLAYBACK)
     * @return the task of that video or playback, or null if it was never downloaded
     */
    public DownloadTask getCurrentTask(Long id, int type) {
        if (type == TYPE_VIDEO) {
            return mDownloadManager.getTaskByVideoId(id);
        }
        return mDownloadManager.getTaskByRoom(id, 0);
    }

    /**
     * Downloads a recorded video.
     *
     * @param title     file name of the download
     * @param extraInfo JSON of the lesson (VideoExtraInfoBean), kept with the task
     */
    public void pointDownload(String title, long videoId, String token, String extraInfo, DownloadListener listener) {
        DownloadTask task = mDownloadManager.newVideoDownloadTask(title, videoId, token, extraInfo);
        task.setDownloadListener(listener);
        task.start();
    }

    /**
     * Downloads the playback of a live lesson (video and signal file).
     *
     * @param sessionId session of the room (0 for the whole room)
     * @param extraInfo JSON of the lesson (VideoExtraInfoBean), kept with the task
     */
    public void backplayDownload(String title, long roomId, long sessionId, String token, String extraInfo,
                                 DownloadListener listener) {
        DownloadTask task = mDownloadManager.newPlaybackDownloadTask(title, roomId, sessionId, token, extraInfo);
        task.setDownloadListener(listener);
        task.start();
    }
}
