/** Stand-in for com.lzy.okserver.listener.DownloadListener (okserver 1.x API, library not served): callbacks of one download, on the main thread. */
package com.lzy.okserver.listener;

import com.lzy.okserver.download.DownloadInfo;

public abstract class DownloadListener {

    /** Progress or state changed. */
    public abstract void onProgress(DownloadInfo downloadInfo);

    /** The file is complete. */
    public abstract void onFinish(DownloadInfo downloadInfo);

    /** The download failed. */
    public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);
}
