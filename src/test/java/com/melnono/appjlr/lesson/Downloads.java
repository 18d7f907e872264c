package com.melnono.appjlr.lesson;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.baijiayun.download.DownloadTask;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadService;
import com.melnono.appjlr.utils.DownloadUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the download tests share: the device's network and no downloads left from an earlier test. */
final class Downloads {

    private Downloads() {
    }

    /** The device's active network: Wi-Fi, mobile data or none. */
    static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void wifi() {
        network(ConnectivityManager.TYPE_WIFI, true);
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds: the lesson-video
     * downloads write their chunks on delayed main-thread steps.
     */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The download managers are process-wide: forget the tasks of earlier tests. */
    static void clear() {
        DownloadUtils utils = DownloadUtils.getInstance(RuntimeEnvironment.getApplication());
        for (DownloadTask task : utils.getAllTask()) {
            utils.deleteTask(task);
        }
        for (DownloadInfo info : DownloadService.getDownloadManager().getAllTask()) {
            DownloadService.getDownloadManager().removeTask(info.getTaskKey(), true);
        }
    }
}
