/*
 * Exercises the career-talk list, detail and collection screens against the stub server. Before
 * each test, three stored talks are moved to 30, 32 and 35 days from today, so they count as
 * upcoming whatever day the suite runs. CCB is not moved and appears only under the past filter.
 * Tests read screens through texts, tap items by their text and follow the intents the shadows
 * record. The calendar test also registers a calendar provider and grants calendar permissions
 * before opening the detail screen.
 */
package com.melnono.appjlr.news;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.home.careertalk.activity.CareerTalkActivity;
import com.melnono.appjlr.home.careertalk.activity.CareerTalkCollectionListActivity;
import com.melnono.appjlr.home.careertalk.activity.CareerTalkDetailsActivity;
import com.melnono.appjlr.home.information.activity.InformationAndCareerTalkActivity;
import com.melnono.appjlr.view.popwindow.UmengSharePop;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Campus career talks. */
public class CareerTalkTest extends NewsAppTest {

    /**
     * Talk titles as the stub data stores them. Tests find rows, and check their order, by
     * searching the screen text for these titles.
     */
    private static final String CCB = "建设银行2026秋季校园招聘宣讲会";
    private static final String BOC = "中国银行2027校园招聘宣讲会";
    private static final String CITIC = "中信证券2027校园招聘宣讲会";
    private static final String BOCOM = "交通银行2027校园招聘宣讲会";

    /** Day of the first talk (yyyy-MM-dd): the upcoming talks are moved to 30, 32, 35 days ahead. */
    private String bocDay;

    /**
     * Records 1 (BOC), 2 and 3 (BOCOM) get new times. The order asserted later, BOC, then CITIC,
     * then BOCOM, follows from 30 < 32 < 35 days.
     */
    @Before
    public void upcomingTalks() {
        bocDay = daysAhead(30);
        moveTalk(1, bocDay + " 14:00", bocDay + " 16:00");
        moveTalk(2, daysAhead(32) + " 19:00", daysAhead(32) + " 21:00");
        moveTalk(3, daysAhead(35) + " 14:00", daysAhead(35) + " 16:00");
    }

    /**
     * Writes both times into the stored record that byId returns, in the same yyyy-MM-dd HH:mm
     * form the assertions expect.
     */
    private static void moveTalk(int id, String start, String end) {
        server.data().byId("career_talks", id).put("start_at", start);
        server.data().byId("career_talks", id).put("end_at", end);
    }

    /**
     * Uses the default time zone. Only the date part is produced, and callers append the HH:mm
     * time.
     */
    private static String daysAhead(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /** The career-talk tab of the news screen, with its first page shown. */
    private static InformationAndCareerTalkActivity talksTab() {
        // Page 1 of the pager is the talk list, and waiting for BOC means its first page has
        // loaded.
        InformationAndCareerTalkActivity a = launch(InformationAndCareerTalkActivity.class, new Intent());
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitUntil(() -> texts(a).contains(BOC));
        return a;
    }

    @Test
    public void upcomingTalksSoonestFirstFilteredByIndustryOrPast() {
        InformationAndCareerTalkActivity a = talksTab();
        String texts = texts(a);
        // The list is sorted soonest first. Each row shows the place as school · hall and the time
        // as date start-end.
        assertTrue(texts, texts.indexOf(BOC) < texts.indexOf(CITIC) && texts.indexOf(CITIC) < texts.indexOf(BOCOM));
        assertTrue(texts.contains("北京大学 · 百周年纪念讲堂\n") && texts.contains(bocDay + " 14:00-16:00\n"));
        assertFalse(texts.contains(CCB));

        // Choosing the 证券 industry in the popup reloads the list, and only CITIC of the three
        // remains.
        tapText(a, "全部行业");
        tapText(latestPopup().getContentView(), "证券");
        waitUntil(() -> !texts(a).contains(BOC));
        assertTrue(texts(a).contains(CITIC) && !texts(a).contains(BOCOM));

        tapText(a, "证券");
        tapText(latestPopup().getContentView(), "全部行业");
        // Resetting the industry and switching the time filter to past shows CCB and drops the
        // upcoming talks.
        tapText(a, "未过期");
        tapText(latestPopup().getContentView(), "已过期");
        waitUntil(() -> texts(a).contains(CCB));
        assertFalse(texts(a).contains(BOC));
    }

    @Test
    public void searchByKeywordAndTheEmptySearch() {
        InformationAndCareerTalkActivity a = talksTab();
        a.findViewById(R.id.toolbar_img_right).performClick();
        EditText search = a.findViewById(R.id.ed_search);
        // Enter in an empty search box produces only a toast.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // The keyword search keeps BOCOM and drops the other checked titles.
        search.setText("复旦");
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> !texts(a).contains(BOC));
        assertTrue(texts(a).contains(BOCOM) && !texts(a).contains(CITIC));
    }

    @Test
    public void lookAtATalkAddItToTheCalendarCollectAndShare() throws Exception {
        logIn("13800000000");
        // The test calendar provider and the read and write calendar permissions must be in place
        // before the detail screen opens, so that adding a reminder can insert an event.
        Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        InformationAndCareerTalkActivity list = talksTab();
        tapText(list, BOC);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("id", 0));
        CareerTalkDetailsActivity talk = launch(CareerTalkDetailsActivity.class, next);
        TextView add = talk.findViewById(R.id.tv_add_calendar_remind);
        waitUntil(() -> texts(talk).contains(BOC));
        assertTrue(texts(talk), texts(talk).contains("北京大学") && texts(talk).contains("百周年纪念讲堂")
                && texts(talk).contains(bocDay + " 14:00-16:00"));
        assertEquals("添加到日程提醒", add.getText().toString());

        // The label changes on the same click. The stored event carries the talk's title, the hall
        // as location and the start time as epoch millis in the default time zone.
        add.performClick();
        assertEquals("已添加到日历", add.getText().toString());
        try (Cursor c = talk.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.DTSTART, CalendarContract.Events.EVENT_LOCATION},
                CalendarContract.Events.TITLE + "=?", new String[]{BOC}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(bocDay + " 14:00").getTime(), c.getLong(0));
            assertEquals("百周年纪念讲堂", c.getString(1));
        }

        talk.findViewById(R.id.iv_collect).performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.data().find("career_talk_collects", "talk_id", 1));

        talk.findViewById(R.id.iv_share).performClick();
        assertTrue(latestPopup() instanceof UmengSharePop && latestPopup().isShowing());

        // opened again: the reminder is found in the calendar, and a second tap un-collects
        CareerTalkDetailsActivity again = launch(CareerTalkDetailsActivity.class, next);
        waitUntil(() -> texts(again).contains(BOC));
        assertEquals("已添加到日历", ((TextView) again.findViewById(R.id.tv_add_calendar_remind)).getText().toString());
        again.findViewById(R.id.iv_collect).performClick();
        waitUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.data().list("career_talk_collects").isEmpty());
    }

    @Test
    public void withoutCalendarPermissionTheTalkAsksForIt() {
        Intent intent = new Intent();
        intent.putExtra("id", 1);
        CareerTalkDetailsActivity talk = launch(CareerTalkDetailsActivity.class, intent);
        // Without granted permissions, the screen asks through the fragment tagged RxPermissions,
        // and denying both calendar permissions leads to the permission toast.
        waitUntil(() -> talk.getFragmentManager().findFragmentByTag("RxPermissions") != null);
        Fragment permissions = talk.getFragmentManager().findFragmentByTag("RxPermissions");
        int code = shadowOf(talk).getNextStartedActivityForResult().requestCode;
        permissions.onRequestPermissionsResult(code,
                new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitUntil(() -> "请开启日程提醒权限".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myCollectedTalks() {
        logIn("13800000000");
        // JSONObject(true) keeps insertion order. This seeds a collection of talk 3 for user id 1.
        JSONObject collect = new JSONObject(true);
        collect.put("user_id", 1);
        collect.put("talk_id", 3);
        server.data().list("career_talk_collects").add(collect);
        InformationAndCareerTalkActivity a = talksTab();
        a.findViewById(R.id.iv_collect_list).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        CareerTalkCollectionListActivity mine = launch(CareerTalkCollectionListActivity.class, next);
        waitUntil(() -> texts(mine).contains(BOCOM));
        assertFalse(texts(mine).contains(BOC));
        tapText(mine, BOCOM);
        // Tapping the collected row opens the details for id 3.
        assertEquals(3, shadowOf(mine).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void standAloneTalkListAndItsEmptySearch() {
        // The standalone list shows the same upcoming talks and gives the same empty-search toast.
        CareerTalkActivity a = launch(CareerTalkActivity.class, new Intent());
        waitUntil(() -> texts(a).contains(BOC));
        assertTrue(texts(a).contains(BOCOM) && !texts(a).contains(CCB));
        a.findViewById(R.id.toolbar_img_right).performClick();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }
}
