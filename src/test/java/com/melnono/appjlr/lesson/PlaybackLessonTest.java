package com.melnono.appjlr.lesson;

import android.content.Intent;
import android.view.View;

import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.videoplayer.BJYVideoPlayerImpl;
import com.baijiayun.videoplayer.ui.widget.BJYPlaybackContainer;
import com.melnono.appjlr.AppTest;
import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.PlayBackActivity;
import com.melnono.appjlr.utils.DownloadUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** C17: watch a playback lesson online, download it, and watch it again from the download. */
public class PlaybackLessonTest extends AppTest {

    @Before
    public void noDownloads() {
        Downloads.clear();
    }

    private static Intent lessonIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity.class);
        intent.putExtra("id", "101");
        intent.putExtra("sid", 10101);
        intent.putExtra("title", "言语理解：逻辑填空高频考点");
        intent.putExtra("nickname", "王老师");
        return intent;
    }

    private static PBRoom room(PlayBackActivity activity) {
        BJYPlaybackContainer container = activity.findViewById(com.baijiayun.videoplayer.ui.R.id.fl_pb_container_big);
        waitUntil(() -> container.getPBRoom() != null && container.getPBRoom().isEntered());
        return container.getPBRoom();
    }

    @Test
    public void watchOnlineThenFromDownload() {
        logIn("13800000000");
        Downloads.wifi();
        PlayBackActivity activity = launch(PlayBackActivity.class, lessonIntent());
        PBRoom room = room(activity);
        assertEquals(2026121001L, room.getRoomId());
        BJYVideoPlayerImpl player = (BJYVideoPlayerImpl) room.getPlayer();
        assertEquals(2026121001L, player.getVideoId());
        assertNotNull(player.getToken());

        View download = activity.findViewById(R.id.toolbar_img_right);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        assertEquals(View.GONE, download.getVisibility());
        List<DownloadTask> tasks = DownloadUtils.getInstance(activity).getAllTask();
        assertEquals(1, tasks.size());
        DownloadTask task = tasks.get(0);
        assertEquals(DownloadType.Playback, task.getDownloadType());
        Downloads.until(() -> task.getTaskStatus() == TaskStatus.Finish);
        assertEquals(100f, task.getProgress(), 0f);
        File video = new File(task.getVideoDownloadInfo().targetFolder + task.getVideoFileName());
        File signal = new File(task.getSignalDownloadInfo().targetFolder + task.getSignalFileName());
        assertTrue(video.length() > 0);
        assertTrue(signal.length() > 0);
        assertTrue(task.getVideoDownloadInfo().extraInfo.contains("\"sid\":10101"));

        PlayBackActivity again = launch(PlayBackActivity.class, lessonIntent());
        PBRoom local = room(again);
        assertTrue(local.isLocal());
        assertEquals(video.getPath(), ((BJYVideoPlayerImpl) local.getPlayer()).getLocalPath());
        assertEquals(View.GONE, again.findViewById(R.id.toolbar_img_right).getVisibility());
    }
}
