/** Stand-in for the BJY SDK's com.baijiayun.download.DownloadTask (SDK not served): there is no video server,
 * so a task writes a small placeholder file describing what it stands for into its folder, chunk by chunk
 * on the main thread, reporting progress and then finishing; a playback task also writes its signal file.
 */
package com.baijiayun.download;

import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.TaskStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class DownloadTask {
    static final int CHUNKS = 10;
    static final long CHUNK_DELAY_MS = 200;

    private final DownloadManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final DownloadType downloadType;
    private final DownloadModel videoInfo;
    private final DownloadModel signalInfo;
    private TaskStatus status = TaskStatus.New;
    private DownloadListener listener;

    private final Runnable nextChunk = this::writeNextChunk;

    DownloadTask(DownloadManager manager, DownloadType downloadType, DownloadModel videoInfo, DownloadModel signalInfo) {
        this.manager = manager;
        this.downloadType = downloadType;
        this.videoInfo = videoInfo;
        this.signalInfo = signalInfo;
    }

    public TaskStatus getTaskStatus() {
        return status;
    }

    void setTaskStatus(TaskStatus status) {
        this.status = status;
    }

    public DownloadType getDownloadType() {
        return downloadType;
    }

    public DownloadModel getVideoDownloadInfo() {
        return videoInfo;
    }

    /** The signal file's info; a Video task has none beyond its folder. */
    public DownloadModel getSignalDownloadInfo() {
        return signalInfo;
    }

    public String getVideoFileName() {
        return videoInfo.targetName;
    }

    public String getSignalFileName() {
        return signalInfo.targetName;
    }

    /** Percent, 0 to 100. */
    public float getProgress() {
        if (videoInfo.totalLength <= 0) {
            return 0;
        }
        return videoInfo.downloadLength * 100f / videoInfo.totalLength;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Starts or resumes; a finished task stays finished. */
    public void start() {
        if (status == TaskStatus.Downloading || status == TaskStatus.Finish) {
            return;
        }
        status = TaskStatus.Downloading;
        manager.save();
        if (listener != null) {
            listener.onStarted(this);
        }
        // In this stub progress is paced by a fixed 200 ms main-thread delay per chunk, not by
        // network transfer as in the BJY SDK.
        main.postDelayed(nextChunk, CHUNK_DELAY_MS);
    }

    public void pause() {
        if (status != TaskStatus.Downloading) {
            return;
        }
        main.removeCallbacks(nextChunk);
        status = TaskStatus.Pause;
        manager.save();
        if (listener != null) {
            listener.onPaused(this);
        }
    }

    public void cancel() {
        main.removeCallbacks(nextChunk);
        if (status != TaskStatus.Finish) {
            status = TaskStatus.Cancel;
            manager.save();
        }
    }

    void delete() {
        main.removeCallbacks(nextChunk);
        new File(videoInfo.targetFolder, videoInfo.targetName).delete();
        if (downloadType == DownloadType.Playback) {
            new File(signalInfo.targetFolder, signalInfo.targetName).delete();
        }
        status = TaskStatus.Cancel;
        final DownloadListener l = listener;
        if (l != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                l.onDeleted(this);
            } else {
                main.post(() -> l.onDeleted(this));
            }
        }
    }

    private void writeNextChunk() {
        if (status != TaskStatus.Downloading) {
            return;
        }
        try {
            File folder = new File(videoInfo.targetFolder);
            if (!folder.mkdirs() && !folder.isDirectory()) {
                throw new IOException("cannot create " + folder);
            }
            File videoFile = new File(folder, videoInfo.targetName);
            long done = videoInfo.downloadLength;
            if (done == 0 || videoFile.length() != done) {
                // start over when the partial file is gone or does not match what was counted
                done = 0;
                writeBytes(videoFile, new byte[0], false);
                if (downloadType == DownloadType.Playback) {
                    writeSignalFile();
                }
            }
            byte[] chunk = chunkText((int) (done * CHUNKS / Math.max(1, videoInfo.totalLength)));
            writeBytes(videoFile, chunk, true);
            videoInfo.downloadLength = videoFile.length();
            if (videoInfo.downloadLength >= videoInfo.totalLength) {
                videoInfo.downloadLength = videoInfo.totalLength;
                status = TaskStatus.Finish;
                manager.save();
                if (listener != null) {
                    listener.onProgress(this);
                    listener.onFinish(this);
                }
                return;
            }
            manager.save();
            if (listener != null) {
                listener.onProgress(this);
            }
            main.postDelayed(nextChunk, CHUNK_DELAY_MS);
        } catch (IOException e) {
            status = TaskStatus.Error;
            manager.save();
            if (listener != null) {
                // In this stub only local file errors can reach onError, always wrapped with code
                // -1, because no HTTP request is ever made, unlike in the BJY SDK.
                listener.onError(this, new HttpException(-1, e.getMessage(), e));
            }
        }
    }

    private void writeSignalFile() throws IOException {
        File folder = new File(signalInfo.targetFolder);
        if (!folder.mkdirs() && !folder.isDirectory()) {
            throw new IOException("cannot create " + folder);
        }
        byte[] text = ("stand-in playback signal: room " + signalInfo.roomId + " session " + signalInfo.sessionId + "\n")
                .getBytes(Charset.forName("UTF-8"));
        writeBytes(new File(folder, signalInfo.targetName), text, false);
        signalInfo.totalLength = text.length;
        signalInfo.downloadLength = text.length;
    }

    /** Chunk i of the placeholder file; every chunk has the same length so that totalLength is known up front. */
    byte[] chunkText(int index) {
        String id = downloadType == DownloadType.Playback ? "room " + videoInfo.roomId : "video " + videoInfo.videoId;
        String line = String.format("stand-in download of %s, chunk %02d of %02d\n", id, index + 1, CHUNKS);
        return line.getBytes(Charset.forName("UTF-8"));
    }

    private static void writeBytes(File file, byte[] bytes, boolean append) throws IOException {
        FileOutputStream out = new FileOutputStream(file, append);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
