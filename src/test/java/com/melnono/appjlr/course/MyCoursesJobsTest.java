/*
 * Exercises the logged-in user's course area, reached from the launcher's second tab. It covers
 * the bought and collected lists, filtering by date, pinning and deleting, face-to-face orders,
 * opening a bought live course, joining its QQ group and rating a lesson's teacher. myCourses logs
 * in as user 1 and waits until both bought courses are listed. liveLessonsAroundNow rewrites
 * course 101's lesson times relative to now, so the ended and not-started states do not depend on
 * the day the tests run.
 */
package com.melnono.appjlr.course;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.CourseCommentActivity;
import com.melnono.appjlr.course.activity.CourseDetailsActivity;
import com.melnono.appjlr.course.activity.MyLiveCourseListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My courses, and rating a lesson's teacher, reached from a bought course. */
public class MyCoursesJobsTest extends CourseAppTest {

    /**
     * Titles of the two courses that user 1 has bought.
     */
    private static final String LIVE = "2027国考行测高分冲刺直播班";
    private static final String FREE = "公务员结构化面试公开课";

    /** The launcher's 课程 tab, logged in as user 1 (who bought 101 and 103). */
    private Activity myCourses() throws Exception {
        // settle lets the launcher finish before the tab at index 1 is clicked.
        logIn("13800000000");
        Activity home = launchApp();
        settle();
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        waitUntil(() -> texts(home).contains(LIVE) && texts(home).contains(FREE));
        return home;
    }

    /** Course 101's first two lessons ended, the other two to come. */
    private static void liveLessonsAroundNow() {
        // Lessons 0 and 1 start 3 and 2 days ago, and lessons 2 and 3 start in 2 and 5 days. Each
        // runs two hours, so the first two have ended and the last two have not begun. The loop
        // needs course 101 to have at least 4 lessons.
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        // One day is 86,400,000 ms, so −3 * day is −259,200,000. The L suffix keeps the arithmetic
        // in long.
        long day = 24 * 3600 * 1000L;
        long[] starts = {-3 * day, -2 * day, 2 * day, 5 * day};
        com.alibaba.fastjson.JSONArray lessons = record("courses", 101).getJSONArray("lessons");
        for (int i = 0; i < 4; i++) {
            long start = System.currentTimeMillis() + starts[i];
            lessons.getJSONObject(i).put("start_time", f.format(new java.util.Date(start)));
            lessons.getJSONObject(i).put("end_time", f.format(new java.util.Date(start + 2 * 3600 * 1000L)));
        }
    }

    /** The bought courses, with the days of their lessons; a day filters them. */
    @Test
    public void seeMyCourses() throws Exception {
        Activity home = myCourses();
        String page = texts(home);
        assertTrue(page, page.contains("已购课程") && page.contains("收藏课程"));
        // Course 102 was not bought, so it must not be listed.
        assertFalse(page, page.contains("申论写作精讲录播课"));
        // The first 10 characters of start_time are the "yyyy-MM-dd" date of course 103's first
        // lesson. Posting that date on SELECT_DATE must drop course 101 from the list.
        String day = record("courses", 103).getJSONArray("lessons").getJSONObject(0).getString("start_time").substring(0, 10);
        com.melnono.common.utils.RxBus.get().post("SELECT_DATE", day);
        waitUntil(() -> !texts(listWith(home.getWindow().getDecorView(), FREE)).contains(LIVE));
    }

    /** Pin a bought course, then delete another after the warning. */
    @Test
    public void pinAndDeleteCourse() throws Exception {
        Activity home = myCourses();
        RecyclerView list = listWith(home.getWindow().getDecorView(), FREE);
        rowWith(list, FREE).findViewById(R.id.tv_top).performClick();
        waitUntil(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast()));
        // Pinning course 103 sets sticky = 1 on order 2. Its row must then come before course
        // 101's row in the list text.
        assertEquals(1, record("orders", 2).getIntValue("sticky"));
        waitUntil(() -> texts(list).indexOf(FREE) < texts(list).indexOf(LIVE));

        rowWith(list, LIVE).findViewById(R.id.tv_delete).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您好，删除该课程将无法进行观看请谨慎操作！"));
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认删除").performClick();
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting only after the warning dialog is confirmed sets deleted on order 1 and removes
        // the row.
        assertTrue(record("orders", 1).getBooleanValue("deleted"));
        waitUntil(() -> !texts(list).contains(LIVE));
    }

    /** The face-to-face page of my courses lists the user's face-to-face orders. */
    @Test
    public void faceToFaceCourses() throws Exception {
        // A face-to-face order for user 2 is added, which must not appear for the logged-in user
        // 1.
        server.data().list("contact_orders").add(JSONObject.parseObject(
                "{user_id: 2, title: '省考面试冲刺班', time: '2026-12-01', subjects: '无领导小组'}"));
        Activity home = myCourses();
        View menu = home.findViewById(R.id.top_sector_menu);
        ((View) findText(menu, "全部").getParent()).performClick();
        settle();
        ((View) findText(menu, "面授").getParent()).performClick();
        // The expected entry's title, subject and date appear joined by newlines, as texts renders
        // the row.
        waitUntil(() -> texts(home).contains("2027国考面试封闭集训营\n结构化面试\n2026-12-12"));
        assertFalse(texts(home).contains("省考面试冲刺班"));
    }

    /** A collected course is listed under 收藏课程 and opens its details. */
    @Test
    public void collectedCourses() throws Exception {
        // Adds a favorite of course 102 for user 1. Pager page 1 is the collected list, and the
        // opened details page must count it as 收藏(1).
        JSONObject fav = new JSONObject();
        fav.put("user_id", 1);
        fav.put("course_id", 102);
        fav.put("created_at", "2026-12-01 08:00:00");
        server.data().list("favorites").add(fav);
        Activity home = myCourses();
        ViewPager pager = home.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        waitUntil(() -> listWith(home.getWindow().getDecorView(), "申论写作精讲录播课") != null);
        clickRow(listWith(home.getWindow().getDecorView(), "申论写作精讲录播课"), "申论写作精讲录播课");
        CourseDetailsActivity details = openNext(CourseDetailsActivity.class);
        waitUntil(() -> texts(details).contains("收藏(1)"));
    }

    /** A bought live course opens with its lesson tree; an ended live lesson can't be entered. */
    @Test
    public void openBoughtCourse() throws Exception {
        // Lesson times are rewritten before login and launch, so the app loads the new times.
        liveLessonsAroundNow();
        Activity home = myCourses();
        clickRow(listWith(home.getWindow().getDecorView(), LIVE), LIVE);
        MyLiveCourseListActivity course = openNext(MyLiveCourseListActivity.class);
        waitUntil(() -> texts(course).contains("1课节"));
        String tabs = texts(course.findViewById(R.id.tl_tab));
        assertTrue(tabs, tabs.contains("直播") && tabs.contains("回放") && tabs.contains("资料") && tabs.contains("班级"));
        RecyclerView lessons = listWith(course.getWindow().getDecorView(), "1课节");
        clickRow(lessons, "1课节");
        clickRow(lessons, "4课时");
        waitUntil(() -> texts(lessons).contains("言语理解：逻辑填空高频考点"));
        // With the rewritten times, the expanded lessons must include both 已结束 and 未开始.
        assertTrue(texts(lessons), texts(lessons).contains("已结束") && texts(lessons).contains("未开始"));
        clickRow(lessons, "言语理解：逻辑填空高频考点");
        // Tapping the ended first lesson shows a toast instead of entering it.
        assertEquals("直播已结束，谢谢学习~", ShadowToast.getTextOfLatestToast());
    }

    /** The class tab's QQ row asks QQ to join the course's group. */
    @Test
    public void joinQqGroup() throws Exception {
        Activity home = myCourses();
        clickRow(listWith(home.getWindow().getDecorView(), LIVE), LIVE);
        MyLiveCourseListActivity course = openNext(MyLiveCourseListActivity.class);
        ViewPager pager = course.findViewById(R.id.viewpager);
        // The pager's last page is the class tab. Its QQ row starts an intent whose data must end
        // with the course's group key.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle();
        course.findViewById(R.id.rl_qq).performClick();
        Intent qq = nextIntent();
        assertTrue(String.valueOf(qq.getData()), qq.getDataString().endsWith("aB3dEf9GhIjK2lMnOpQrStUvWxYz0123"));
    }

    /** Rate an ended lesson's teacher from the playback tab; the rating shows in the list. */
    @Test
    public void rateLessonTeacher() throws Exception {
        liveLessonsAroundNow();
        Activity home = myCourses();
        clickRow(listWith(home.getWindow().getDecorView(), LIVE), LIVE);
        MyLiveCourseListActivity course = openNext(MyLiveCourseListActivity.class);
        ViewPager pager = course.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        View playback = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        waitUntil(() -> listWith(playback, "1课节") != null);
        RecyclerView lessons = listWith(playback, "1课节");
        clickRow(lessons, "1课节");
        // "课时" matches the first section row that holds that text.
        clickRow(lessons, "课时");
        waitUntil(() -> rowWith(lessons, "数量关系：工程问题速解") != null);
        // The state button of a lesson that has ended opens its comments page.
        rowWith(lessons, "数量关系：工程问题速解").findViewById(R.id.tv_state).performClick();
        CourseCommentActivity comments = openNext(CourseCommentActivity.class);
        waitUntil(() -> texts(comments).contains("0个评论"));
        comments.findViewById(R.id.tv_course_comment).performClick();
        android.app.Dialog rate = ShadowDialog.getLatestDialog();
        ((com.melnono.appjlr.view.xlhratingbar.XLHRatingBar) rate.findViewById(R.id.xlh_ratingbar)).setRating(4);
        ((android.widget.EditText) rate.findViewById(R.id.edt_teacher_evaluate)).setText("讲得清楚");
        rate.findViewById(R.id.tv_goto_comment).performClick();
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> texts(comments).contains("讲得清楚"));
        assertTrue(texts(comments), texts(comments).contains("8分 1个评论"));
        JSONObject saved = server.data().find("comments", "class_id", 10102);
        assertEquals(8, saved.getIntValue("score"));
        assertEquals(1, saved.getIntValue("teacher_id"));
    }
}
