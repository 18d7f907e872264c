/*
 * Checks that a free lesson in course 102's timetable plays inside CourseDetailsActivity's own
 * video slot, for a visitor too, and that a paid lesson does not. Before each test, freeLesson
 * marks the course's first lesson free in the server data. timetable opens the course from the
 * home feed and expands its chapter and section rows, and each test then taps a lesson. The free
 * case compares the player's video id and token with what the server itself answers for the same
 * lesson request.
 */
package com.melnono.appjlr.course;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baijiayun.videoplayer.BJYVideoPlayerImpl;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;
import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.CourseDetailsActivity;

import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A free lesson of the course page's timetable plays in the page's own player, for a visitor too. */
public class FreePreviewJobTest extends CourseAppTest {

    /**
     * Course title, the first lesson (the one freeLesson makes free) and a lesson that stays paid.
     */
    private static final String COURSE = "申论写作精讲录播课";
    private static final String FREE = "归纳概括题作答思路";
    private static final String PAID = "综合分析题的审题与结构";

    @Before
    public void freeLesson() {
        // Runs before each test, so both tests see lesson 0 of course 102 with is_free = 1.
        record("courses", 102).getJSONArray("lessons").getJSONObject(0).put("is_free", 1);
    }

    /** The course page (from the home feed) with its timetable opened down to the lessons. */
    private CourseDetailsActivity timetable() throws Exception {
        Activity home = launchApp();
        waitUntil(() -> listWith(home.getWindow().getDecorView(), COURSE) != null);
        clickRow(listWith(home.getWindow().getDecorView(), COURSE), COURSE);
        CourseDetailsActivity details = openNext(CourseDetailsActivity.class);
        // The outer "1课节" row is clicked before the inner "3课时" row, which opens the timetable
        // down to single lessons.
        waitUntil(() -> listWith(details.getWindow().getDecorView(), "1课节") != null);
        RecyclerView lessons = listWith(details.getWindow().getDecorView(), "1课节");
        clickRow(lessons, "1课节");
        clickRow(lessons, "3课时");
        return details;
    }

    @Test
    public void previewFreeLesson() throws Exception {
        CourseDetailsActivity details = timetable();
        RecyclerView lessons = listWith(details.getWindow().getDecorView(), FREE);
        // The free lesson's row must carry the 试听 label before it is tapped.
        assertTrue(texts(rowWith(lessons, FREE)).contains("试听"));
        clickRow(lessons, FREE);
        FrameLayout slot = details.findViewById(R.id.fl_video_content);
        waitUntil(() -> slot.getChildCount() > 0);
        // The slot's first child is cast to BJYVideoView, and its player to BJYVideoPlayerImpl, to
        // read the id, token and status.
        BJYVideoPlayerImpl player = (BJYVideoPlayerImpl) ((BJYVideoView) slot.getChildAt(0)).getPlayer();
        // Requests the same data the app fetched for lesson 10201, so the comparison uses the
        // server's own answer.
        JSONObject answer = serverAnswer("/api/v3/course/2012?id=10201");
        assertEquals(answer.getLongValue("bjvid"), player.getVideoId());
        // The fixed id is also checked, so the test still fails if the app and the server both
        // answer wrongly in the same way.
        assertEquals(31020101L, player.getVideoId());
        assertEquals(answer.getString("token"), player.getToken());
        assertEquals(PlayerStatus.STATE_STARTED, player.getPlayerStatus());
        // While the video plays, the cover image iv_course_introduce is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.iv_course_introduce).getVisibility());
    }

    /** A lesson that is not free plays nothing: the page keeps its cover. */
    @Test
    public void paidLessonDoesNotPlay() throws Exception {
        CourseDetailsActivity details = timetable();
        clickRow(listWith(details.getWindow().getDecorView(), PAID), PAID);
        // settle is used because nothing is expected to appear. The slot must stay empty and the
        // cover must stay visible.
        settle();
        assertEquals(0, ((FrameLayout) details.findViewById(R.id.fl_video_content)).getChildCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_course_introduce).getVisibility());
    }

    /** What the server itself answers a visitor for this request. */
    private static JSONObject serverAnswer(String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            // The request is made without login. The "\\A" delimiter makes Scanner return the
            // whole body as one token, and its "data" object is returned. An empty body makes
            // next() throw.
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
        }
    }
}
