/** Stand-in for spring.update.callback.UpdateDownloadCB (renamed UpdatePlugin-style library, not served): progress of the apk download, on the main thread. */
package spring.update.callback;

import java.io.File;

public interface UpdateDownloadCB {

    void onUpdateStart();

    void onUpdateComplete(File file);

    /** total is -1 when the server does not say. */
    void onUpdateProgress(long current, long total);

    /** code: HTTP status, or -1 when the request failed. */
    void onUpdateError(int code, String errorMsg);
}
