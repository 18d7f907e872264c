/** Stand-in for the BJY SDK's video player (SDK not served): decodes nothing, but keeps a real play state
 * and clock. It reports buffering, status changes and the playing time each second on the main thread,
 * and completes at the end of the duration, read from a local file when it is a media file (0 = unknown,
 * as for online videos: the clock then runs on without completing).
 */
package com.baijiayun.videoplayer;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.playback.mocklive.OnPlayerListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.player.error.PlayerError;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BJYVideoPlayerImpl implements IBJYVideoPlayer {
    public static final int ERROR_NO_SOURCE = -1;
    public static final int ERROR_FILE_NOT_FOUND = -2;


    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnPlayerListener> listeners = new CopyOnWriteArrayList<>();

    private PlayerStatus status = PlayerStatus.STATE_IDLE;
    private String sourceKey;
    private long videoId;
    private String token;
    private String localPath;
    private int position;
    private int duration;
    private float rate = 1f;
    private boolean resumeOnForeground;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (status != PlayerStatus.STATE_STARTED) {
                return;
            }
            position++;
            if (duration > 0 && position >= duration) {
                position = duration;
                notifyTime();
                setStatus(PlayerStatus.STATE_PLAYBACK_COMPLETED);
                return;
            }
            notifyTime();
            scheduleTick();
        }
    };

    void bindLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                switch (event) {
                    case ON_PAUSE:
                        if (status == PlayerStatus.STATE_STARTED) {
                            pause();
                            resumeOnForeground = true;
                        }
                        break;
                    case ON_RESUME:
                        if (resumeOnForeground && status == PlayerStatus.STATE_PAUSED) {
                            play();
                        }
                        resumeOnForeground = false;
                        break;
                    case ON_DESTROY:
                        release();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void setupOnlineVideoWithId(long videoId, String token) {
        prepareSource("online:" + videoId);
        this.videoId = videoId;
        this.token = token;
        setStatus(PlayerStatus.STATE_INITIALIZED);
    }

    @Override
    public void setupLocalVideoWithFilePath(String path) {
        prepareSource("local:" + path);
        localPath = path;
        if (path == null || !new File(path).isFile()) {
            fail(new PlayerError(ERROR_FILE_NOT_FOUND, "video file not found: " + path));
            return;
        }
        duration = readDuration(path);
        setStatus(PlayerStatus.STATE_INITIALIZED);
    }

    private void prepareSource(String key) {
        main.removeCallbacks(tick);
        sourceKey = key;
        videoId = 0;
        token = null;
        localPath = null;
        position = 0;
        duration = 0;
    }

    private static int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
        } catch (RuntimeException e) {
            // not a media file this device can read: length unknown
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void play() {
        if (status == PlayerStatus.STATE_RELEASED) {
            return;
        }
        if (sourceKey == null || status == PlayerStatus.STATE_ERROR) {
            fail(new PlayerError(ERROR_NO_SOURCE, "no video to play"));
            return;
        }
        if (status == PlayerStatus.STATE_STARTED) {
            return;
        }
        if (status == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
            position = 0;
        }
        if (status != PlayerStatus.STATE_PAUSED) {
            for (OnPlayerListener l : listeners) {
                l.onBufferingStart();
            }
            setStatus(PlayerStatus.STATE_PREPARED);
            for (OnPlayerListener l : listeners) {
                l.onBufferingEnd();
            }
        }
        setStatus(PlayerStatus.STATE_STARTED);
        notifyTime();
        scheduleTick();
    }

    @Override
    public void pause() {
        if (status == PlayerStatus.STATE_STARTED) {
            main.removeCallbacks(tick);
            setStatus(PlayerStatus.STATE_PAUSED);
        }
    }

    @Override
    public void stop() {
        if (status == PlayerStatus.STATE_RELEASED || status == PlayerStatus.STATE_IDLE) {
            return;
        }
        main.removeCallbacks(tick);
        position = 0;
        setStatus(PlayerStatus.STATE_STOPPED);
    }

    @Override
    public void seek(int seconds) {
        if (sourceKey == null || status == PlayerStatus.STATE_RELEASED) {
            return;
        }
        position = Math.max(0, duration > 0 ? Math.min(seconds, duration) : seconds);
        notifyTime();
        if (status == PlayerStatus.STATE_STARTED) {
            main.removeCallbacks(tick);
            scheduleTick();
        }
    }

    @Override
    public void setPlayRate(float rate) {
        if (rate > 0) {
            this.rate = rate;
        }
    }

    @Override
    public void release() {
        if (status == PlayerStatus.STATE_RELEASED) {
            return;
        }
        main.removeCallbacks(tick);
        setStatus(PlayerStatus.STATE_RELEASED);
        listeners.clear();
    }

    @Override
    public PlayerStatus getPlayerStatus() {
        return status;
    }

    @Override
    public int getCurrentPosition() {
        return position;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public long getVideoId() {
        return videoId;
    }

    public String getToken() {
        return token;
    }

    public String getLocalPath() {
        return localPath;
    }

    @Override
    public void addOnPlayerStatusChangeListener(OnPlayerListener listener) {
        if (listener != null && status != PlayerStatus.STATE_RELEASED) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeOnPlayerStatusChangeListener(OnPlayerListener listener) {
        listeners.remove(listener);
    }

    private void scheduleTick() {
        // The rate only shortens the delay between ticks, and each tick still adds one second. At
        // rate 2 the clock gains a second every 500 ms, and at rate 3 the float result of 1000 / 3
        // is cast down to 333 ms. The SDK's player instead plays the media itself at that speed.
        main.postDelayed(tick, (long) (1000 / rate));
    }

    private void notifyTime() {
        for (OnPlayerListener l : listeners) {
            l.onPlayingTimeChange(position, duration);
        }
    }

    private void setStatus(PlayerStatus newStatus) {
        status = newStatus;
        for (OnPlayerListener l : listeners) {
            l.onStatusChange(newStatus);
        }
    }

    private void fail(PlayerError error) {
        main.removeCallbacks(tick);
        status = PlayerStatus.STATE_ERROR;
        for (OnPlayerListener l : listeners) {
            l.onError(error);
        }
        for (OnPlayerListener l : listeners) {
            l.onStatusChange(PlayerStatus.STATE_ERROR);
        }
    }
}
