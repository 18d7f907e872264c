/** Stand-in for com.lzy.okserver.download.DownloadInfo (okserver 1.x API, library not served): one download task, its state and progress. */
package com.lzy.okserver.download;

import com.http.okgo.request.GetRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.Serializable;

/**
 * This stub keeps no network speed, unlike okserver 1.x's DownloadInfo, which also reports the
 * current speed through getNetworkSpeed().
 */
public class DownloadInfo {

    private int id;
    private String taskKey;
    private String url;
    private String targetFolder;
    private String targetPath;
    private String fileName;
    private volatile float progress;
    private volatile long totalLength;
    private volatile long downloadLength;
    private volatile int state = DownloadManager.NONE;
    private Serializable data;

    private transient GetRequest request;
    private transient DownloadListener listener;
    private transient DownloadTask task;

    /** Row id in the task table. */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The folder the file goes to, as given to the manager (e.g. ending in "/"). */
    public String getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    /** Full path of the file. */
    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** 0..1 */
    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    /** One of DownloadManager.NONE, WAITING, DOWNLOADING, FINISH, ERROR. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The object stored with the task (saved with it). */
    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    public GetRequest getRequest() {
        return request;
    }

    public void setRequest(GetRequest request) {
        this.request = request;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    DownloadTask getTask() {
        return task;
    }

    void setTask(DownloadTask task) {
        this.task = task;
    }
}
