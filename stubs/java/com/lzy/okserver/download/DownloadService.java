/** Stand-in for com.lzy.okserver.download.DownloadService (okserver 1.x API, library not served): access to the shared DownloadManager. */
package com.lzy.okserver.download;

public class DownloadService {

    public static DownloadManager getDownloadManager() {
        return DownloadManager.getInstance();
    }
}
