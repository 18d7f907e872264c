package com.melnono.appjlr.lesson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.baijiayun.download.DownloadTask;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadService;
import com.melnono.appjlr.AppTest;
import com.melnono.appjlr.course.activity.MyLiveCourseListActivity;
import com.melnono.appjlr.utils.DownloadUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the lesson and download tests share: no downloads left from an earlier test (the download
 * managers live as long as the process), Wi-Fi unless a test says otherwise, lesson times around
 * now, the screens a lesson is opened from, and rows of lists.
 */
public abstract class LessonAppTest extends AppTest {

    @Before
    public void noDownloadsOnWifi() {
        DownloadUtils utils = DownloadUtils.getInstance(RuntimeEnvironment.getApplication());
        for (DownloadTask task : utils.getAllTask()) {
            utils.deleteTask(task);
        }
        for (DownloadInfo info : DownloadService.getDownloadManager().getAllTask()) {
            DownloadService.getDownloadManager().removeTask(info.getTaskKey(), true);
        }
        network(ConnectivityManager.TYPE_WIFI, true);
    }

    /** The device's active network: Wi-Fi, mobile data, or none when not connected. */
    protected static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds (the lesson-video
     * downloads write their chunks in delayed steps on the main thread).
     */
    protected static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Moves a live lesson of the server's data to days from today (negative: it has ended). */
    protected static void lessonInDays(int lessonId, int days) {
        for (Object c : server.data().list("courses")) {
            for (Object l : ((JSONObject) c).getJSONArray("lessons") == null ? new com.alibaba.fastjson.JSONArray()
                    : ((JSONObject) c).getJSONArray("lessons")) {
                JSONObject lesson = (JSONObject) l;
                if (lesson.getIntValue("id") == lessonId) {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    long at = System.currentTimeMillis() + days * 24L * 3600 * 1000;
                    lesson.put("start_time", f.format(new Date(at)));
                    lesson.put("end_time", f.format(new Date(at + 2 * 3600 * 1000)));
                }
            }
        }
    }

    /** A bought live course's screen, as its row in my courses opens it. */
    protected static MyLiveCourseListActivity liveCourse(String id, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyLiveCourseListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("live_tab_status", 1);
        intent.putExtra("playback_tab_status", 1);
        intent.putExtra("type", "live");
        return launch(MyLiveCourseListActivity.class, intent);
    }

    /** The next activity a screen started. */
    protected static Intent nextIntent(Class<? extends Activity> expected) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The row (of a list laid out first) that shows the text, null if none. */
    protected static View rowWith(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static void clickRow(RecyclerView list, String text) {
        View row = rowWith(list, text);
        assertNotNull("no row with " + text + " in\n" + texts(list), row);
        row.performClick();
    }

    /** Clicks the shown view of the tree whose text is exactly this. */
    protected static void clickText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no " + text + " in\n" + texts(root), v);
        v.performClick();
    }

    /** The list of the view tree whose adapter is of the class, null if none. */
    protected static RecyclerView listOf(View root, Class<?> adapter) {
        if (root instanceof RecyclerView && adapter.isInstance(((RecyclerView) root).getAdapter())) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = listOf(((ViewGroup) root).getChildAt(i), adapter);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The shown list of the view tree that has a row with the text, null if none. */
    protected static RecyclerView listWith(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof RecyclerView && texts(root).contains(text)) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = listWith(((ViewGroup) root).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
