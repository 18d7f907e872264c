/*
 * Tests check-in and the study diary against the test server: check-ins are written straight into
 * its "sign_ins" list and paper results into "question_results", then the home page, calendar,
 * diary and diary-list screens are launched and their text compared. The private helpers build
 * those records with user id 1 and format dates as yyyy-MM-dd in the default time zone, which is
 * the form the server's data uses. Several tests call passTime after the list fills, so that
 * delayed main-thread work has run before the text is read.
 */
package com.melnono.appjlr.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.home.signin.activity.SignInActivity;
import com.melnono.appjlr.home.signin.activity.SignInDetailActivity;
import com.melnono.appjlr.home.signin.activity.SignInListActivity;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.data.course.model.MyBuyCourseListBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Check in, the check-in calendar, a day's study diary, all diaries. */
public class SignInTest extends NewsAppTest {

    private static final String MOBILE = "13800000000";

    @Test
    public void checkInFromTheHomePageOpensTheCalendar() throws Exception {
        logIn(MOBILE);
        Activity home = launchApp();
        settle();
        home.findViewById(R.id.iv_signin).performClick();
        // The toast confirms the check-in, and the server must now hold a record for today's date.
        waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(checkedIn(today()));
        // The check-in then opens the calendar, so the next component Intent started from home
        // must be SignInActivity.
        assertEquals(SignInActivity.class.getName(), waitForScreen(home).getComponent().getClassName());
    }

    @Test
    public void aSecondCheckInTheSameDayCountsNothing() throws Exception {
        logIn(MOBILE);
        // With only today's record left, the calendar's total must stay at 1 after the tap; a
        // second counted check-in would make it 2 and show the success toast.
        server.data().list("sign_ins").clear();
        addCheckIn(today());
        Activity home = launchApp();
        settle();
        home.findViewById(R.id.iv_signin).performClick();
        Intent next = waitForScreen(home);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        SignInActivity calendar = launch(SignInActivity.class, next);
        RecyclerView days = calendar.findViewById(R.id.rv_calendar);
        waitUntil(() -> days.getAdapter().getItemCount() > 0);
        passTime(1000);
        assertTrue(texts(calendar), texts(calendar).startsWith("已累计打卡\n1\n天\n"));
        assertNotEquals("签到成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calendarMarksTheCheckedDaysAndShares() throws Exception {
        logIn(MOBILE);
        server.data().list("sign_ins").clear();
        // These are the 1st of this month and the 1st of last month, so the total reads 2, but
        // only the first shows in the current month's grid.
        addCheckIn(day(0, 1));
        addCheckIn(day(-1, 1));
        SignInActivity calendar = launch(SignInActivity.class, new Intent());
        RecyclerView days = calendar.findViewById(R.id.rv_calendar);
        waitUntil(() -> days.getAdapter().getItemCount() > 0);
        passTime(1000);
        Calendar now = Calendar.getInstance();
        String texts = texts(calendar);
        // The header is the total, then the year and month without zero padding (e.g. 2026年3月),
        // and the first day cell after it reads 1.
        assertTrue(texts, texts.startsWith("已累计打卡\n2\n天\n" + now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月\n1\n"));

        // findText returns the first view showing "1", which is day 1 of the current month.
        tapText(days, "1");
        Intent detail = shadowOf(calendar).getNextStartedActivity();
        // The detail extra is built without zero padding (e.g. 2026-3-1), unlike the yyyy-MM-dd
        // that day() returns.
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-1", detail.getStringExtra("sign_in_detail"));

        calendar.findViewById(R.id.toolbar_img_right).performClick();
        waitUntil(() -> latestPopup() instanceof UmengSharePop && latestPopup().isShowing());
    }

    @Test
    public void diaryShowsThePracticeAndCoursesOfTheDay() throws Exception {
        logIn(MOBILE);
        addCheckIn("2026-12-15");
        // Worked numbers: 5 questions, 4 answered and 3 right give 80% completion (4/5) and 60%
        // accuracy (3/5); 125 seconds shows as 0:02:05.
        addResult("{library_id:111, testpaper_type:'daily', title:'每日一练', question_num:5, right_num:3, answer_num:4}",
                "2026-12-15 20:00", 125);
        JSONObject paper = server.data().insert("papers", JSONObject.parseObject(
                "{library_id:111, title:'模考一期', parts:[{id:71, name:'常识判断'}, {id:72, name:'言语理解'}]}"));
        // Results are grouped per part by part_id: part 71 has one right of two (1/2, 50) and part
        // 72 one of one (1/1, 100); overall 2 right of 3 shows 67%, and 3600 seconds shows
        // 1:00:00.
        addResult("{library_id:111, testpaper_type:'mock', title:'模考一期', question_num:3, right_num:2, answer_num:3, score:80, testpaper_id:"
                + paper.get("id") + ", answers:[{part_id:71, status:'right'}, {part_id:71, status:'wrong'}, {part_id:72, status:'right'}]}",
                "2026-12-15 21:00", 3600);
        server.data().list("learn_records").add(JSONObject.parseObject(
                "{user_id:1, course_id:101, lesson_id:10101, date:'2026-12-15'}")); // a course user 1 bought
        Intent intent = new Intent();
        intent.putExtra("sign_in_detail", "2026-12-15");
        SignInDetailActivity diary = launch(SignInDetailActivity.class, intent);
        waitUntil(() -> texts(diary).contains("模考一期"));
        passTime(1000);
        String texts = texts(diary);
        assertTrue(texts, texts.contains("已累计打卡\n3\n天\n国考行测\n每日一练\n80%\n完成度(4/5)\n60%\n正确率(3/5)\n0:02:05\n"));
        assertTrue(texts, texts.contains("模考一期\n80分\n得分\n67%\n正确率(2/3)\n1:00:00\n"));
        assertTrue(texts, texts.contains("常识判断\n1/2\n50\n言语理解\n1/1\n100\n"));
        // the course studied that day, below the diary
        RecyclerView courses = diary.findViewById(R.id.rv_signin_detail);
        assertEquals(server.data().byId("courses", 101).getString("title"),
                ((MyBuyCourseListBean) ((BaseQuickAdapter) courses.getAdapter()).getData().get(0)).getTitle());
    }

    @Test
    public void diaryOfAMockTestAndAnotherLibrarysPractice() throws Exception {
        logIn(MOBILE);
        // Two libraries on the same day: the mock is in 111 and the special practice in 112, so
        // only one of them shows at a time.
        addResult("{library_id:111, testpaper_type:'mock', title:'模考二期', question_num:2, right_num:1, answer_num:2, score:50}",
                "2026-12-15 20:00", 600);
        addResult("{library_id:112, testpaper_type:'specify', question_num:4, right_num:3, answer_num:2}",
                "2026-12-15 21:00", 300);
        Intent intent = new Intent();
        intent.putExtra("sign_in_detail", "2026-12-15");
        SignInDetailActivity diary = launch(SignInDetailActivity.class, intent);
        waitUntil(() -> texts(diary).contains("模考二期\n50分\n"));
        // Tapping the other exam tab changes which library's results show, so the 111 mock must
        // vanish.
        findText(diary.getWindow().getDecorView(), "国考申论").performClick();
        waitUntil(() -> texts(diary).contains("专项练习\n50%\n完成度(2/4)\n75%\n正确率(3/4)\n"));
        assertFalse(texts(diary).contains("模考二期"));
    }

    @Test
    public void aDayWithoutStudyShowsTheEmptyDiary() throws Exception {
        logIn(MOBILE);
        Intent intent = new Intent();
        intent.putExtra("sign_in_detail", "2026-12-16");
        SignInDetailActivity diary = launch(SignInDetailActivity.class, intent);
        // With no results or courses for 12-16, the "no courses" text shows and no daily-practice
        // section does.
        waitUntil(() -> texts(diary).contains("课程空空如也"));
        assertFalse(texts(diary).contains("每日一练"));
    }

    @Test
    public void allDiariesListTheCheckInDaysNewestFirst() throws Exception {
        logIn(MOBILE);
        Intent intent = new Intent();
        intent.putExtra("sign_in_detail", "2026-12-15");
        SignInDetailActivity diary = launch(SignInDetailActivity.class, intent);
        settle();
        diary.findViewById(R.id.toolbar_text_right).performClick();
        // The list is launched from the very Intent that the diary's toolbar text started.
        SignInListActivity list = launch(SignInListActivity.class, shadowOf(diary).getNextStartedActivity());
        waitUntil(() -> texts(list).contains("第1天打卡"));
        // Days are listed newest first and numbered from the oldest, so 2026-11-20 is day 1.
        assertTrue(texts(list), texts(list).contains(
                "第3天打卡\n2026-12-16\n第2天打卡\n2026-12-15\n第1天打卡\n2026-11-20\n"));

        tapText(list, "2026-11-20");
        // Tapping a row opens that day's diary, passing the date in the same form the list shows.
        assertEquals("2026-11-20", shadowOf(list).getNextStartedActivity().getStringExtra("sign_in_detail"));
    }

    // ---- data ----

    private static void addCheckIn(String day) {
        // The ordered JSONObject keeps its keys in insertion order.
        JSONObject s = new JSONObject(true);
        s.put("user_id", 1);
        s.put("date", day);
        server.data().list("sign_ins").add(s);
    }

    private static boolean checkedIn(String day) {
        // find returns null when no record in the list has that date.
        return server.data().find("sign_ins", "date", day) != null;
    }

    /** A paper user 1 handed in at the time, after the given seconds. */
    private static void addResult(String json, String submitted, int seconds) throws Exception {
        JSONObject r = JSONObject.parseObject(json);
        // The time is parsed in the default time zone and divided by 1000, so it is in whole
        // seconds.
        long submit = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(submitted).getTime() / 1000;
        r.put("user_id", 1);
        // The start time is set so that submit minus start equals the given seconds, which the
        // diary shows as the time spent.
        r.put("start_answer_time", submit - seconds);
        r.put("submit_time", submit);
        server.data().insert("question_results", r);
    }

    /** yyyy-MM-dd of a day of the month months from now. */
    private static String day(int months, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // Moving to the 1st before adding months means the month step starts from a day that every
        // month has, and the wanted day is set only afterwards.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /** The next screen the activity starts (skipping the system's permission requests). */
    private static Intent waitForScreen(Activity activity) {
        // The one-element array lets the lambda hand the Intent it polled back out.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each Intent it returns, so implicit ones without a
        // component, such as the system's permission requests, are passed over until a screen
        // Intent arrives.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** Today as the server's data writes it. */
    private static String today() {
        // This uses the default time zone, the same one addResult parses with.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
