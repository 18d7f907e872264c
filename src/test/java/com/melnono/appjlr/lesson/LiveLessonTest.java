/*
 * Drives a logged-in user from course 101's live tab into the live class and checks the room it
 * joins, the teacher's camera toasts and video view, chat sending and teacher-only filtering,
 * blank-message rejection, a lesson without a room, and leaving. openLiveLesson sets lesson day
 * offsets, taps through the list and builds LiveActivity from the Intent that the tap started.
 * room then waits for the PPT view to read the LiveRoom, whose view models the tests call directly
 * to play the teacher's part.
 */
package com.melnono.appjlr.lesson;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.LiveActivity;
import com.melnono.appjlr.course.activity.MyLiveCourseListActivity;
import com.melnono.appjlr.course.adapter.LiveBackMessageAdapter;
import com.melnono.appjlr.course.adapter.MyBuyLiveCoursePageAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Attend a live lesson. */
public class LiveLessonTest extends LessonAppTest {

    /**
     * Title of the row tapped last in openLiveLesson; rows are matched by this text.
     */
    private static final String LESSON = "判断推理：图形推理规律";

    /** The live tab of course 101, the lesson's row tapped: the live class it opens. */
    private static ActivityController<LiveActivity> openLiveLesson() {
        // Gives lessons 10101 to 10104 the day offsets -8, -3, 1 and 18 through lessonInDays
        // before the course screen loads; lesson 10103, offset 1, is the one whose learn record
        // attendLiveLesson checks.
        lessonInDays(10101, -8);
        lessonInDays(10102, -3);
        lessonInDays(10103, 1);
        lessonInDays(10104, 18);
        MyLiveCourseListActivity course = liveCourse("101", "2027国考行测高分冲刺直播班");
        RecyclerView lessons = listOf(course.getWindow().getDecorView(), MyBuyLiveCoursePageAdapter.class);
        // The list fills only after the course data arrives, so tapping before it has items would
        // find no row.
        waitUntil(() -> lessons.getAdapter().getItemCount() > 0);
        clickRow(lessons, "课节");
        clickRow(lessons, "课时");
        clickRow(lessons, LESSON);
        // Built by hand instead of launched so callers keep the controller and can drive pause,
        // stop and destroy themselves, as attendLiveLesson does.
        return Robolectric.buildActivity(LiveActivity.class, nextIntent(LiveActivity.class)).setup().visible();
    }

    private static LiveRoom room(LiveActivity activity) {
        FrameLayout pptContainer = activity.findViewById(R.id.ppt_container);
        // The PPT view is added only once the room is set up, and its LiveRoom is the handle the
        // tests use; the first child must be a PPTView or the cast fails.
        waitUntil(() -> pptContainer.getChildCount() > 0);
        return ((PPTView) pptContainer.getChildAt(0)).getLiveRoom();
    }

    @Test
    public void attendLiveLesson() {
        logIn("13800000000");
        ActivityController<LiveActivity> controller = openLiveLesson();
        LiveActivity activity = controller.get();
        LiveRoom room = room(activity);
        // Room id and current user come from the server data for this lesson and for the account
        // logged in as 13800000000.
        assertEquals(2026122201L, room.getRoomId());
        assertEquals("学员小林", room.getCurrentUser().getName());
        assertEquals("1", room.getCurrentUser().getUserId());

        // A Teacher-type user; publishing media with video and audio both true should toast the
        // camera-on text and add an LPVideoView for "t1" as the last child of fl_video.
        LPUserModel teacher = new LPUserModel("t1", "王老师", "", LPConstants.LPUserType.Teacher);
        room.getSpeakQueueVM().publishMedia(new LPMediaModel(teacher, true, true));
        settle();
        assertEquals("老师打开了摄像头", ShadowToast.getTextOfLatestToast());
        FrameLayout video = activity.findViewById(R.id.fl_video);
        assertEquals("t1", ((LPVideoView) video.getChildAt(video.getChildCount() - 1)).getUserId());

        // One incoming teacher message plus the one sent below makes two entries: the sent one is
        // at index 1, carries the logged-in user's name, and the box is cleared after sending.
        room.getChatVM().receiveMessage(new LPMessageModel(teacher, new Date(), LPConstants.MessageType.Text, "同学们好", null));
        EditText input = activity.findViewById(R.id.ed_comment);
        input.setText("老师好");
        activity.findViewById(R.id.btn_send).performClick();
        settle();
        LiveBackMessageAdapter adapter = (LiveBackMessageAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
        assertEquals(2, adapter.getData().size());
        assertEquals("老师好", adapter.getData().get(1).getContent());
        assertEquals("学员小林", adapter.getData().get(1).getFrom().getName());
        assertEquals("", input.getText().toString());
        ((CheckBox) activity.findViewById(R.id.cb_only_look_teacher)).setChecked(true);
        assertEquals(1, adapter.getData().size());
        assertEquals("同学们好", adapter.getData().get(0).getContent());

        // Back only finishes the activity; destroying it through the controller is what quits the
        // room and has a learn record stored for lesson 10103.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(room.isQuit());
        assertNotNull(server.data().find("learn_records", "lesson_id", 10103));
    }

    @Test
    public void emptyChatAndClosedRoom() {
        logIn("13800000000");
        LiveActivity activity = openLiveLesson().get();
        LiveRoom room = room(activity);
        ((EditText) activity.findViewById(R.id.ed_comment)).setText("  ");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("内容不能为空哦", ShadowToast.getTextOfLatestToast());
        assertTrue(room.getChatVM().getMessages().isEmpty());

        // a lesson whose live room the server has not opened yet
        server.data().byId("courses", 101).getJSONArray("lessons").getJSONObject(2).remove("room_id");
        LiveActivity closed = openLiveLesson().get();
        waitUntil(() -> "直播间暂未开通".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((FrameLayout) closed.findViewById(R.id.ppt_container)).getChildCount());
    }

    @Test
    public void teacherCameraOnTwiceThenOff() {
        logIn("13800000000");
        LiveActivity activity = openLiveLesson().get();
        LiveRoom room = room(activity);
        LPUserModel teacher = new LPUserModel("t1", "王老师", "", LPConstants.LPUserType.Teacher);
        // Three publishes in turn: video and audio on, video on with audio off, then both off; the
        // last one should toast the camera-off text and hide fl_video.
        room.getSpeakQueueVM().publishMedia(new LPMediaModel(teacher, true, true));
        settle();
        // the teacher mutes the microphone: video is still on
        room.getSpeakQueueVM().publishMedia(new LPMediaModel(teacher, true, false));
        settle();
        room.getSpeakQueueVM().publishMedia(new LPMediaModel(teacher, false, false));
        settle();
        assertEquals("老师关闭了摄像头", ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.fl_video).getVisibility());
    }
}
