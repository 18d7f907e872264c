/*
 * Tests recorded video lessons of bought course 102. The lesson screen loads the two stored
 * messages and starts the lesson's video. A typed message is trimmed, posted, shown first with a
 * masked mobile and stored for user 2, while a blank one is refused with no server write. A lesson
 * with no video id gets a toast and no player. openVideoLesson is static and shared with the
 * offline tests, which start downloads from this same screen.
 */
package com.melnono.appjlr.lesson;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.baijiayun.videoplayer.BJYVideoPlayerImpl;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;
import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.MyBuyCourseVideoActivity;
import com.melnono.appjlr.course.activity.PointVideoActivity;
import com.melnono.appjlr.course.adapter.MyBuyVideoCoursePageAdapter;
import com.melnono.appjlr.course.adapter.CommentAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Watch a recorded video lesson and leave a message. */
public class VideoLessonTest extends LessonAppTest {

    /** The schedule of bought video course 102, the lesson's row tapped. */
    static PointVideoActivity openVideoLesson(String title) {
        // The course screen is launched straight away with title and id extras rather than through
        // a course list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyBuyCourseVideoActivity.class);
        intent.putExtra("title", "申论写作精讲录播课");
        intent.putExtra("id", "102");
        MyBuyCourseVideoActivity course = launch(MyBuyCourseVideoActivity.class, intent);
        RecyclerView lessons = listOf(course.getWindow().getDecorView(), MyBuyVideoCoursePageAdapter.class);
        waitUntil(() -> lessons.getAdapter().getItemCount() > 0);
        clickRow(lessons, "课节");
        clickRow(lessons, "课时");
        clickRow(lessons, title);
        // The tap on the lesson row starts PointVideoActivity, and nextIntent hands that Intent to
        // launch.
        return launch(PointVideoActivity.class, nextIntent(PointVideoActivity.class));
    }

    private static CommentAdapter comments(PointVideoActivity activity) {
        return (CommentAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
    }

    @Test
    public void watchAndLeaveMessage() {
        logIn("13900000000");
        PointVideoActivity activity = openVideoLesson("归纳概括题作答思路");
        CommentAdapter adapter = comments(activity);
        BJYVideoView playerView = activity.findViewById(R.id.bjyvideoview);
        // Messages and player arrive separately, so both are waited for before either is read.
        waitUntil(() -> adapter.getData().size() == 2 && playerView.getPlayer() != null);
        assertEquals("请问要点的顺序需要按材料顺序写吗？", adapter.getData().get(0).getContent());
        // Mobiles show with the middle four digits masked, so 13800000000 appears as 138****0000.
        assertEquals("138****0000", adapter.getData().get(0).getMobile());
        BJYVideoPlayerImpl player = (BJYVideoPlayerImpl) playerView.getPlayer();
        assertEquals(31020101L, player.getVideoId());
        assertNotNull(player.getToken());
        assertEquals(PlayerStatus.STATE_STARTED, player.getPlayerStatus());

        EditText input = activity.findViewById(R.id.ed_comment);
        // Leading and trailing spaces are dropped before posting. The new message comes first in
        // the list at index 0, while the server stores it as the third record.
        input.setText("  三个要点的提炼方法很实用  ");
        activity.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> adapter.getData().size() == 3);
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
        assertEquals("三个要点的提炼方法很实用", adapter.getData().get(0).getContent());
        assertEquals("139****0000", adapter.getData().get(0).getMobile());
        assertEquals("", input.getText().toString());
        JSONArray stored = server.data().list("video_comments");
        assertEquals(3, stored.size());
        assertEquals(2, stored.getJSONObject(2).getIntValue("user_id"));
    }

    @Test
    public void messageAndLessonRules() {
        logIn("13900000000");
        PointVideoActivity activity = openVideoLesson("归纳概括题作答思路");
        waitUntil(() -> comments(activity).getData().size() == 2);
        ((EditText) activity.findViewById(R.id.ed_comment)).setText("   ");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("留言不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.data().list("video_comments").size());

        // a lesson whose video the server does not have yet
        server.data().byId("courses", 102).getJSONArray("lessons").getJSONObject(1).remove("bjvid");
        PointVideoActivity other = openVideoLesson("综合分析题的审题与结构");
        waitUntil(() -> "视频暂未上传".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ((BJYVideoView) other.findViewById(R.id.bjyvideoview)).getPlayer());
    }
}
