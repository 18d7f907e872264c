/*
 * Covers the coin screen: balance, income and expense history, and the earn tab with newcomer and
 * invite tasks. Tests reach MyCoinActivity through the user centre or build it directly, then wait
 * for text from the seeded server data and read it with texts. Server records are changed before
 * or during a test to set up empty lists, new balances and an invited friend.
 */
package com.melnono.appjlr.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.CourseDetailsActivity;
import com.melnono.appjlr.user.activity.InviteFriendTaskActivity;
import com.melnono.appjlr.user.activity.MyCoinActivity;
import com.melnono.appjlr.user.activity.NewComerTaskActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Coin balance and history, earn coins. */
@Config(qualifiers = "w360dp-h1600dp")
public class CoinsTest extends UserJobs {

    /**
     * Opens the coin screen from the user centre's coin row.
     */
    private static MyCoinActivity myCoin() throws Exception {
        Activity home = userCenter();
        home.findViewById(R.id.ll_mycoin).performClick();
        return next(home, MyCoinActivity.class);
    }

    @Test
    public void balanceIncomeAndExpenses() throws Exception {
        MyCoinActivity coin = myCoin();
        waitUntil(() -> texts(coin).contains("每日签到"));
        // The seeded balance is 120.
        assertEquals("120", ((TextView) coin.findViewById(R.id.tv_coin_count)).getText().toString());
        String income = texts(coin);
        assertTrue(income.contains("+100"));
        assertTrue(income.indexOf("每日签到") < income.indexOf("邀请好友注册"));  // newest first
        // The income tab is shown first and holds no expense entries.
        assertFalse(income.contains("购买课程抵扣"));
        clickText(coin.getWindow().getDecorView(), "支出");
        waitUntil(() -> texts(coin).contains("购买课程抵扣"));
        assertTrue(texts(coin).contains("-40"));
    }

    @Test
    public void balanceKeptAcrossRotationAndRefreshedByAReturn() throws Exception {
        logIn(MOBILE);
        // setup and visible attach the views, so the balance text can be read.
        ActivityController<MyCoinActivity> c = Robolectric.buildActivity(MyCoinActivity.class, new Intent()).setup().visible();
        waitUntil(() -> "120".equals(balance(c.get())));
        // Recreating the activity, as a rotation does, must show the same balance again.
        c.recreate();
        waitUntil(() -> "120".equals(balance(c.get())));
        // Raises the server balance; only a reload will show 170.
        server.data().byId("users", 1).put("coin", 170);
        Intent task = new Intent(c.get(), NewComerTaskActivity.class);
        // Starting the task screen for a result and handing back RESULT_OK must make the screen
        // fetch the balance again.
        c.get().startActivityForResult(task, 1);
        shadowOf(c.get()).receiveResult(task, Activity.RESULT_OK, null);
        waitUntil(() -> "170".equals(balance(c.get())));
    }

    private static String balance(Activity coin) {
        return ((TextView) coin.findViewById(R.id.tv_coin_count)).getText().toString();
    }

    @Test
    public void noExpensesSaysSo() throws Exception {
        // Removes every outflow record, so the expense tab has nothing to list.
        server.data().list("coin_records").removeIf(r -> "outflow".equals(((com.alibaba.fastjson.JSONObject) r).getString("type")));
        MyCoinActivity coin = myCoin();
        clickText(coin.getWindow().getDecorView(), "支出");
        waitUntil(() -> texts(coin).contains("暂无支出数据"));
    }

    @Test
    public void earnCoinsThroughNewcomerTasks() throws Exception {
        MyCoinActivity coin = myCoin();
        clickText(coin.getWindow().getDecorView(), "赚取金币");
        // user 1 has an avatar and a paid order, no WeChat yet
        waitUntil(() -> texts(coin).contains("新手任务(2/3)"));
        assertTrue(texts(coin).contains("邀请好友(0/5)"));
        assertTrue(texts(coin), texts(coin).contains("分享课程") && texts(coin).contains("分享答题报告"));
        taskButton(coin, "新手任务(2/3)").performClick();
        // The task screen is started for a result, which lets the coin screen refresh when it
        // returns.
        ShadowActivity.IntentForResult started = shadowOf(coin).getNextStartedActivityForResult();
        assertEquals(NewComerTaskActivity.class.getName(), started.intent.getComponent().getClassName());
        NewComerTaskActivity tasks = launch(NewComerTaskActivity.class, started.intent);
        waitUntil(() -> texts(tasks).contains("首次购课"));
        assertTrue(texts(tasks).contains("+50"));  // WeChat not bound yet
        assertFalse(texts(tasks).contains("+100"));  // bought already
        row(tasks.getWindow().getDecorView(), "首次购课").findViewById(R.id.rl_root).performClick();
        Intent course = started(tasks, CourseDetailsActivity.class);
        // String.valueOf accepts the id whether it was put as an int or as a String.
        assertEquals("101", String.valueOf(course.getExtras().get("id")));
    }

    @Test
    public void inviteFriends() throws Exception {
        // Marks another seeded user as invited by user 1, raising the invite count to 1 of 5.
        server.data().find("users", "mobile", "13900000000").put("invited_by", 1);
        MyCoinActivity coin = myCoin();
        clickText(coin.getWindow().getDecorView(), "赚取金币");
        waitUntil(() -> texts(coin).contains("邀请好友(1/5)"));
        taskButton(coin, "邀请好友(1/5)").performClick();
        InviteFriendTaskActivity invite = next(coin, InviteFriendTaskActivity.class);
        // The friend's mobile is shown masked, followed by the date taken from the seed data.
        waitUntil(() -> texts(invite).contains("139****0000"));
        assertTrue(texts(invite).contains("2026-10-15"));
    }

    @Test
    public void noInvitedFriendsSaysSo() throws Exception {
        // A direct launch with no invited friends shows the empty hint.
        logIn(MOBILE);
        InviteFriendTaskActivity invite = launch(InviteFriendTaskActivity.class, new Intent());
        waitUntil(() -> texts(invite).contains("快去邀请好友吧"));
    }

    /** The "go" button of a newcomer card showing this title. */
    private static android.view.View taskButton(Activity activity, String title) {
        // Starts at the view showing the title and climbs its parents until one contains the
        // card's go button.
        android.view.View v = view(activity.getWindow().getDecorView(), title);
        while (v.findViewById(R.id.tv_todetail) == null) {
            v = (android.view.View) v.getParent();
        }
        return v.findViewById(R.id.tv_todetail);
    }
}
