/*
 * Checks playback lessons of course 101. Online, the screen sets up a room and a player, and the
 * download icon creates a single playback task whose video and signal files are written. Opening
 * the lesson a second time plays from those files and keeps the icon hidden. A second test checks
 * the icon's network rules: with no network it toasts and creates no task, and on mobile data it
 * shows a reminder dialog and still creates none. openPlayback switches the course screen to its
 * playback page and taps down to the lesson; room waits for the entered PBRoom.
 */
package com.melnono.appjlr.lesson;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.videoplayer.BJYVideoPlayerImpl;
import com.baijiayun.videoplayer.ui.widget.BJYPlaybackContainer;
import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.MyLiveCourseListActivity;
import com.melnono.appjlr.course.activity.PlayBackActivity;
import com.melnono.appjlr.course.adapter.MyBuyBackCoursePageAdapter;
import com.melnono.appjlr.utils.DownloadUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Watch a playback lesson online, download it, and watch it again from the download. */
public class PlaybackLessonTest extends LessonAppTest {

    private static final String LESSON = "言语理解：逻辑填空高频考点";

    /** The playback tab of course 101, the ended lesson's row tapped. */
    private static PlayBackActivity openPlayback() {
        // Day offsets for lessons 10101 and 10102 through lessonInDays; the download's extra info
        // later names sid 10101, the lesson opened here.
        lessonInDays(10101, -8);
        lessonInDays(10102, 2);
        MyLiveCourseListActivity course = liveCourse("101", "2027国考行测高分冲刺直播班");
        ((ViewPager) course.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView lessons = listOf(course.getWindow().getDecorView(), MyBuyBackCoursePageAdapter.class);
        waitUntil(() -> lessons.getAdapter().getItemCount() > 0);
        clickRow(lessons, "1课节");
        clickRow(lessons, "1课时");
        clickRow(lessons, LESSON);
        return launch(PlayBackActivity.class, nextIntent(PlayBackActivity.class));
    }

    /**
     * Package-visible so other tests can reach the room. It waits until the big container holds a
     * room that has entered, which is the point at which its id and player can be read.
     */
    static PBRoom room(PlayBackActivity activity) {
        BJYPlaybackContainer container = activity.findViewById(com.baijiayun.videoplayer.ui.R.id.fl_pb_container_big);
        waitUntil(() -> container.getPBRoom() != null && container.getPBRoom().isEntered());
        return container.getPBRoom();
    }

    @Test
    public void watchOnlineThenFromDownload() {
        logIn("13800000000");
        PlayBackActivity activity = openPlayback();
        PBRoom room = room(activity);
        // Room id and video id carry the same value for this lesson.
        assertEquals(2026121001L, room.getRoomId());
        BJYVideoPlayerImpl player = (BJYVideoPlayerImpl) room.getPlayer();
        assertEquals(2026121001L, player.getVideoId());
        assertNotNull(player.getToken());

        View download = activity.findViewById(R.id.toolbar_img_right);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The icon hides once tapped, so it cannot be tapped again to queue a second task; exactly
        // one task exists afterwards.
        assertEquals(View.GONE, download.getVisibility());
        List<DownloadTask> tasks = DownloadUtils.getInstance(activity).getAllTask();
        assertEquals(1, tasks.size());
        DownloadTask task = tasks.get(0);
        assertEquals(DownloadType.Playback, task.getDownloadType());
        until(() -> task.getTaskStatus() == TaskStatus.Finish);
        assertEquals(100f, task.getProgress(), 0f);
        File video = new File(task.getVideoDownloadInfo().targetFolder + task.getVideoFileName());
        // A playback download holds two files, the video and the signal data, and each must be
        // non-empty.
        File signal = new File(task.getSignalDownloadInfo().targetFolder + task.getSignalFileName());
        assertTrue(video.length() > 0);
        assertTrue(signal.length() > 0);
        assertTrue(task.getVideoDownloadInfo().extraInfo.contains("\"sid\":10101"));

        // Opening the same lesson once the download has finished gives a local room that plays the
        // downloaded file and keeps the icon hidden.
        PlayBackActivity again = openPlayback();
        PBRoom local = room(again);
        assertTrue(local.isLocal());
        assertEquals(video.getPath(), ((BJYVideoPlayerImpl) local.getPlayer()).getLocalPath());
        assertEquals(View.GONE, again.findViewById(R.id.toolbar_img_right).getVisibility());
    }

    @Test
    public void downloadAsksForNetwork() {
        logIn("13800000000");
        PlayBackActivity activity = openPlayback();
        room(activity);
        network(ConnectivityManager.TYPE_WIFI, false);
        activity.findViewById(R.id.toolbar_img_right).performClick();
        assertEquals("暂时没有网络", ShadowToast.getTextOfLatestToast());
        assertTrue(DownloadUtils.getInstance(activity).getAllTask().isEmpty());

        // On mobile data the tap shows the reminder dialog, and no task exists yet at that point.
        network(ConnectivityManager.TYPE_MOBILE, true);
        activity.findViewById(R.id.toolbar_img_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("移动网络使用提醒"));
        assertTrue(DownloadUtils.getInstance(activity).getAllTask().isEmpty());
    }
}
