package com.melnono.appjlr.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.AppTest;
import com.melnono.appjlr.R;
import com.melnono.appjlr.home.signin.activity.SignInActivity;
import com.melnono.appjlr.home.signin.activity.SignInDetailActivity;
import com.melnono.appjlr.home.signin.activity.SignInListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    @Test
    public void calendar() throws Exception {
        logIn("13800000000");
        Calendar now = Calendar.getInstance();
        String month = now.get(Calendar.YEAR) + "-" + String.format("%02d", now.get(Calendar.MONTH) + 1);
        server.data().list("sign_ins").clear();
        for (String day : new String[]{month + "-01", month + "-02"}) {
            JSONObject s = new JSONObject();
            s.put("user_id", 1);
            s.put("date", day);
            server.data().list("sign_ins").add(s);
        }
        SignInActivity a = launch(SignInActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.rv_calendar);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        settle();
        System.out.println(texts(a));
        a.findViewById(R.id.toolbar_img_right).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                || ShadowToast.getTextOfLatestToast() != null);
        System.out.println("POP " + shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() + " " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void diary() throws Exception {
        logIn("13800000000");
        long t = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-15 20:00").getTime() / 1000;
        JSONObject r = JSONObject.parseObject("{\"user_id\":1,\"library_id\":111,\"testpaper_type\":\"daily\",\"title\":\"每日一练\",\"question_num\":5,\"right_num\":3,\"answer_num\":4,\"score\":3}");
        r.put("start_answer_time", t - 125);
        r.put("submit_time", t);
        server.data().insert("question_results", r);
        Intent i = new Intent();
        i.putExtra("sign_in_detail", "2026-12-15");
        SignInDetailActivity a = launch(SignInDetailActivity.class, i);
        settle();
        settle();
        System.out.println(texts(a));
        a.findViewById(R.id.toolbar_text_right).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        SignInListActivity l = launch(SignInListActivity.class, next);
        settle();
        System.out.println(texts(l));
    }
}
