/** Stand-in for com.lzy.okserver.download.DownloadManager (okserver 1.x API, library not served): runs GET requests into files on its pool and keeps the tasks by key (saved in DownloadDBManager). */
package com.lzy.okserver.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.http.okgo.OkGo;
import com.http.okgo.request.GetRequest;
import com.lzy.okserver.download.db.DownloadDBManager;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    /**
     * This stub defines no PAUSE state, unlike okserver 1.x, which has PAUSE = 3, so a task here
     * is never paused, only run, finished, failed or removed.
     */
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    private static volatile DownloadManager instance;

    private final List<DownloadInfo> mDownloadInfoList = new ArrayList<>();
    private final DownloadThreadPool threadPool = new DownloadThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String mTargetFolder;
    private final Context mContext = OkGo.getContext();

    /** The manager of the current application (a new one, as in tests, gets its own). */
    public static DownloadManager getInstance() {
        synchronized (DownloadManager.class) {
            if (instance == null || instance.mContext != OkGo.getContext()) instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager() {
        mTargetFolder = new File(OkGo.getContext().getFilesDir(), "download").getAbsolutePath() + File.separator;
        // Tasks of an earlier run: those that were still running have stopped with that run.
        for (DownloadInfo info : DownloadDBManager.INSTANCE.getAll()) {
            if (info.getState() == WAITING || info.getState() == DOWNLOADING) {
                info.setState(NONE);
                DownloadDBManager.INSTANCE.update(info);
            }
            mDownloadInfoList.add(info);
        }
    }

    public String getTargetFolder() {
        return mTargetFolder;
    }

    /** Folder for tasks added from now on. */
    public void setTargetFolder(String targetFolder) {
        this.mTargetFolder = targetFolder;
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }

    /** Downloads into the target folder as fileName. */
    public void addTask(String fileName, String taskKey, GetRequest request, DownloadListener listener) {
        addTask(fileName, taskKey, null, request, listener);
    }

    /** Downloads into the target folder (name from the answer or the url) and keeps data with the task. */
    public void addTask(String taskKey, Serializable data, GetRequest request, DownloadListener listener) {
        addTask(null, taskKey, data, request, listener);
    }

    private synchronized void addTask(String fileName, String taskKey, Serializable data, GetRequest request,
                                      DownloadListener listener) {
        DownloadInfo info = findTask(taskKey);
        if (info == null) {
            info = new DownloadInfo();
            info.setTaskKey(taskKey);
            info.setUrl(request.getUrl());
            info.setFileName(fileName);
            info.setTargetFolder(mTargetFolder);
            info.setData(data);
            info.setState(NONE);
            mDownloadInfoList.add(info);
            DownloadDBManager.INSTANCE.insert(info);
        } else {
            if (info.getState() == WAITING || info.getState() == DOWNLOADING) {
                // already on its way
                if (listener != null) info.setListener(listener);
                return;
            }
            info.setUrl(request.getUrl());
            if (fileName != null) info.setFileName(fileName);
            if (data != null) info.setData(data);
            if (info.getTargetFolder() == null) info.setTargetFolder(mTargetFolder);
        }
        info.setRequest(request);
        info.setListener(listener);
        info.setProgress(0);
        info.setDownloadLength(0);
        info.setState(WAITING);
        DownloadDBManager.INSTANCE.update(info);
        DownloadTask task = new DownloadTask(this, info);
        info.setTask(task);
        threadPool.execute(task);
    }

    /** Stops the task, forgets it and, if asked, deletes its file. */
    public void removeTask(String taskKey, boolean isDeleteFile) {
        DownloadInfo info;
        synchronized (this) {
            info = findTask(taskKey);
            if (info == null) return;
            mDownloadInfoList.remove(info);
        }
        DownloadTask task = info.getTask();
        if (task != null) {
            task.cancel();
            threadPool.remove(task);
        }
        DownloadDBManager.INSTANCE.delete(taskKey);
        if (isDeleteFile && info.getTargetPath() != null) {
            File file = new File(info.getTargetPath());
            if (file.exists()) file.delete();
        }
    }

    public synchronized DownloadInfo getDownloadInfo(String taskKey) {
        return findTask(taskKey);
    }

    /** A copy of the task list, in the order the tasks were added. */
    public synchronized List<DownloadInfo> getAllTask() {
        return new ArrayList<>(mDownloadInfoList);
    }

    private DownloadInfo findTask(String taskKey) {
        for (DownloadInfo info : mDownloadInfoList) {
            if (info.getTaskKey().equals(taskKey)) return info;
        }
        return null;
    }

    void postProgress(final DownloadInfo info) {
        final DownloadListener listener = info.getListener();
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(info);
            }
        });
    }

    void postFinish(final DownloadInfo info) {
        final DownloadListener listener = info.getListener();
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(info);
                listener.onFinish(info);
            }
        });
    }

    void postError(final DownloadInfo info, final Exception e) {
        final DownloadListener listener = info.getListener();
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(info);
                listener.onError(info, e.getMessage(), e);
            }
        });
    }
}
