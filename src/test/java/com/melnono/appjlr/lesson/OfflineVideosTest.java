/*
 * Tests offline lesson videos. A download started from the video lesson screen runs to the end,
 * and its row on the launcher's download page shows the teacher and a done label. Tapping the row
 * with Wi-Fi off plays the local file, and deleting through the confirm dialog removes the task,
 * the file and the row. A second test pauses a running download and resumes it by tapping its row.
 * startDownload reuses VideoLessonTest.openVideoLesson, and downloads reaches the list through the
 * launcher's second tab.
 */
package com.melnono.appjlr.lesson;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;

import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.videoplayer.BJYVideoPlayerImpl;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;
import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.PointVideoActivity;
import com.melnono.appjlr.course.adapter.VideoDownloadAdapter;
import com.melnono.appjlr.utils.DownloadUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Manage offline lesson videos (download, progress, open, delete). */
public class OfflineVideosTest extends LessonAppTest {

    private static final String LESSON = "归纳概括题作答思路";

    /** Lesson 10201 downloading (as its download icon starts it). */
    private static DownloadTask startDownload() {
        PointVideoActivity lesson = VideoLessonTest.openVideoLesson(LESSON);
        BJYVideoView playerView = lesson.findViewById(R.id.bjyvideoview);
        // The download icon is tapped only after the player exists.
        waitUntil(() -> playerView.getPlayer() != null);
        lesson.findViewById(R.id.toolbar_img_right).performClick();
        // Takes the first task, so it relies on no other task being listed before this one.
        return DownloadUtils.getInstance(lesson).getAllTask().get(0);
    }

    /** The launcher's 我的课程 tab on its 下载管理 page: the downloads list. */
    private static RecyclerView downloads() throws Exception {
        Activity home = launchApp();
        settle();
        ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        settle();
        RecyclerView list = listOf(home.getWindow().getDecorView(), VideoDownloadAdapter.class);
        ViewPager pager = (ViewPager) list.getParent().getParent();
        while (!(pager instanceof ViewPager)) {
            pager = (ViewPager) pager.getParent();
        }
        // Page index 2, the third page, holds the download list; settle lets its rows show.
        pager.setCurrentItem(2);
        settle();
        return list;
    }

    @Test
    public void downloadOpenAndDelete() throws Exception {
        logIn("13900000000");
        DownloadTask task = startDownload();
        until(() -> task.getTaskStatus() == TaskStatus.Finish);
        // The path is the target folder and the file name joined as given, with no separator
        // added.
        File video = new File(task.getVideoDownloadInfo().targetFolder + task.getVideoFileName());
        assertTrue(video.length() > 0);

        RecyclerView list = downloads();
        String row = texts(rowWith(list, LESSON));
        assertTrue(row, row.contains("李老师") && row.contains("已下载"));

        // Wi-Fi is turned off before the tap so that playback has to come from the local file,
        // which is checked through the player's local path.
        network(ConnectivityManager.TYPE_WIFI, false);
        rowWith(list, LESSON).findViewById(R.id.rl_root).performClick();
        PointVideoActivity offline = launch(PointVideoActivity.class, nextIntent(PointVideoActivity.class));
        BJYVideoPlayerImpl player = (BJYVideoPlayerImpl) ((BJYVideoView) offline.findViewById(R.id.bjyvideoview)).getPlayer();
        assertEquals(video.getPath(), player.getLocalPath());

        rowWith(list, LESSON).findViewById(R.id.btn_delete).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("您好，删除该课程将无法进行观看请谨慎操作！"));
        // Confirming removes the task and its file at once; the list changes only after settle,
        // when the empty-list row replaces the lesson row.
        clickText(dialog, "确认删除");
        assertTrue(DownloadUtils.getInstance(offline).getAllTask().isEmpty());
        assertFalse(video.exists());
        settle();
        assertEquals(null, rowWith(list, LESSON));
        assertTrue(texts(list), rowWith(list, "您还没有下载课程哦") != null);
    }

    @Test
    public void pausedDownloadResumesOnTap() throws Exception {
        logIn("13900000000");
        DownloadTask task = startDownload();
        until(() -> task.getProgress() > 0);
        // Paused after some progress, the row shows the resume label, and one tap sets the task
        // downloading again until it finishes.
        task.pause();
        RecyclerView list = downloads();
        assertTrue(texts(list), texts(rowWith(list, LESSON)).contains("继续下载"));
        rowWith(list, LESSON).findViewById(R.id.rl_root).performClick();
        assertEquals(TaskStatus.Downloading, task.getTaskStatus());
        until(() -> task.getTaskStatus() == TaskStatus.Finish);
        assertTrue(texts(rowWith(list, LESSON)).contains("已下载"));
    }
}
