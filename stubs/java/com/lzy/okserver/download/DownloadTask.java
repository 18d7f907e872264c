/** Stand-in for the okserver 1.x download task (library not served): fetches one DownloadInfo's GET request into its target folder on a pool thread. */
package com.lzy.okserver.download;

import android.net.Uri;
import android.text.TextUtils;

import com.lzy.okserver.download.db.DownloadDBManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

class DownloadTask implements Runnable {

    private static final int BUFFER_SIZE = 8192;
    /** Least time between two progress reports. */
    private static final long REPORT_INTERVAL = 300;

    private final DownloadManager manager;
    private final DownloadInfo info;
    private volatile boolean canceled;
    private volatile Call rawCall;

    DownloadTask(DownloadManager manager, DownloadInfo info) {
        this.manager = manager;
        this.info = info;
    }

    /** Stops the task; its info is left as it is (the manager drops it). */
    void cancel() {
        canceled = true;
        Call call = rawCall;
        if (call != null) call.cancel();
    }

    @Override
    public void run() {
        if (canceled) return;
        info.setState(DownloadManager.DOWNLOADING);
        DownloadDBManager.INSTANCE.update(info);
        manager.postProgress(info);

        File file = null;
        Response response = null;
        try {
            Call call = info.getRequest().getRawCall();
            rawCall = call;
            if (canceled) return;
            response = call.execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            if (body == null) throw new IOException("empty response body");

            if (TextUtils.isEmpty(info.getFileName())) {
                info.setFileName(fileNameOf(info.getUrl()));
            }
            File folder = new File(info.getTargetFolder());
            // another download may create the folder at the same moment
            if (!folder.mkdirs() && !folder.isDirectory()) throw new IOException("cannot create " + folder);
            file = new File(folder, info.getFileName());
            info.setTargetPath(file.getAbsolutePath());
            long total = body.contentLength();
            info.setTotalLength(total);
            info.setDownloadLength(0);
            info.setProgress(0);

            InputStream in = body.byteStream();
            // The file is always written from byte 0 and any earlier part is overwritten, unlike
            // okserver 1.x, which resumes an unfinished download by asking for the rest with a
            // Range header from the saved downloadLength.
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                long done = 0;
                long lastTime = System.currentTimeMillis();
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (canceled) return;
                    out.write(buffer, 0, len);
                    done += len;
                    info.setDownloadLength(done);
                    if (total > 0) info.setProgress(done * 1f / total);
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= REPORT_INTERVAL) {
                        lastTime = now;
                        manager.postProgress(info);
                    }
                }
                out.flush();
                if (total <= 0) info.setTotalLength(done);
            } finally {
                closeQuietly(out);
            }
            if (canceled) return;
            info.setProgress(1f);
            info.setState(DownloadManager.FINISH);
            DownloadDBManager.INSTANCE.update(info);
            manager.postFinish(info);
        } catch (Exception e) {
            if (canceled) return;
            info.setState(DownloadManager.ERROR);
            DownloadDBManager.INSTANCE.update(info);
            manager.postError(info, e);
        } finally {
            if (response != null) response.close();
        }
    }

    /** The last segment of the url. */
    private static String fileNameOf(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(segment)) segment = "download_" + System.currentTimeMillis();
        return segment;
    }

    private static void closeQuietly(OutputStream out) {
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }
}
