/** Stand-in for the BJY SDK's com.baijiayun.download.DownloadListener (SDK not served): download callbacks, on the main thread. */
package com.baijiayun.download;

import com.baijiahulian.common.networkv2.HttpException;

public interface DownloadListener {
    void onStarted(DownloadTask task);

    void onProgress(DownloadTask task);

    void onError(DownloadTask task, HttpException e);

    void onPaused(DownloadTask task);

    void onFinish(DownloadTask task);

    void onDeleted(DownloadTask task);
}
