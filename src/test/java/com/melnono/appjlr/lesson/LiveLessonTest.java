package com.melnono.appjlr.lesson;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.melnono.appjlr.AppTest;
import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.LiveActivity;
import com.melnono.appjlr.course.adapter.LiveBackMessageAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** C16: attend a live lesson. */
public class LiveLessonTest extends AppTest {

    private static Intent lessonIntent(int sid, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        intent.putExtra("id", "101");
        intent.putExtra("sid", sid);
        intent.putExtra("title", title);
        intent.putExtra("nickname", "王老师");
        return intent;
    }

    @Test
    public void attendLiveLesson() {
        logIn("13800000000");
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class,
                lessonIntent(10103, "判断推理：图形推理规律")).setup().visible();
        LiveActivity activity = controller.get();
        FrameLayout pptContainer = activity.findViewById(R.id.ppt_container);
        waitUntil(() -> pptContainer.getChildCount() > 0);
        LiveRoom room = ((PPTView) pptContainer.getChildAt(0)).getLiveRoom();
        assertEquals(2026122201L, room.getRoomId());
        assertEquals("学员小林", room.getCurrentUser().getName());
        assertEquals("1", room.getCurrentUser().getUserId());

        LPUserModel teacher = new LPUserModel("t1", "王老师", "", LPConstants.LPUserType.Teacher);
        room.getSpeakQueueVM().publishMedia(new LPMediaModel(teacher, true, true));
        settle();
        assertEquals("老师打开了摄像头", ShadowToast.getTextOfLatestToast());
        FrameLayout video = activity.findViewById(R.id.fl_video);
        assertEquals("t1", ((LPVideoView) video.getChildAt(video.getChildCount() - 1)).getUserId());

        room.getChatVM().receiveMessage(new LPMessageModel(teacher, new Date(), LPConstants.MessageType.Text, "同学们好", null));
        EditText input = activity.findViewById(R.id.ed_comment);
        input.setText("老师好");
        activity.findViewById(R.id.btn_send).performClick();
        settle();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        LiveBackMessageAdapter adapter = (LiveBackMessageAdapter) list.getAdapter();
        assertEquals(2, adapter.getData().size());
        assertEquals("老师好", adapter.getData().get(1).getContent());
        assertEquals("学员小林", adapter.getData().get(1).getFrom().getName());
        assertEquals("", input.getText().toString());

        ((CheckBox) activity.findViewById(R.id.cb_only_look_teacher)).setChecked(true);
        assertEquals(1, adapter.getData().size());
        assertEquals("同学们好", adapter.getData().get(0).getContent());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(room.isQuit());
        JSONObject learned = null;
        for (Object o : server.data().list("learn_records")) {
            JSONObject rec = (JSONObject) o;
            if (rec.getIntValue("lesson_id") == 10103 && rec.getIntValue("user_id") == 1) {
                learned = rec;
            }
        }
        assertNotNull(learned);
    }
}
