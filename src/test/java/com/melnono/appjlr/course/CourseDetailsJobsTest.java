/*
 * Drives the course details page under Robolectric against the test server's data. It covers
 * opening a course from the home feed, switching packages, collecting, the likes (jizan) page, the
 * share popup, customer service chat and a teacher's page. Each test first edits records in
 * server.data(), then launches the page, so the page loads those edits. Assertions read the
 * rendered texts, the latest toast, popup or started intent, and the rows the server stored. The
 * details helper opens a page by course id, and latestPopup reads the last popup the shadow
 * application recorded.
 */
package com.melnono.appjlr.course;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.CourseCommentActivity;
import com.melnono.appjlr.course.activity.CourseDetailsActivity;
import com.melnono.appjlr.course.activity.CourseJiZanActivity;
import com.melnono.appjlr.course.activity.TeacherDetailsActivity;
import com.melnono.appjlr.login.activity.LoginActivity;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The course page and what it leads to. */
public class CourseDetailsJobsTest extends CourseAppTest {

    /**
     * Title of the live course. It is used both to find the home feed list and to pick its row in
     * that list.
     */
    private static final String LIVE = "2027国考行测高分冲刺直播班";

    /**
     * Returns the PopupWindow that Robolectric's shadow application recorded last, or null if none
     * was shown. The share and likes popups are reached this way because they are not part of the
     * activity's view tree.
     */
    private static PopupWindow latestPopup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Passes the course id as the "id" extra. It then waits until ll_course_buy_button has at
     * least one child, and the tests treat that filled buy bar as the sign that the course
     * response has been rendered.
     */
    private CourseDetailsActivity details(int courseId) {
        Intent intent = new Intent();
        intent.putExtra("id", courseId);
        CourseDetailsActivity details = launch(CourseDetailsActivity.class, intent);
        waitUntil(() -> ((ViewGroup) details.findViewById(R.id.ll_course_buy_button)).getChildCount() > 0);
        return details;
    }

    /** A course of the home feed opens with its header, buy bar and tabs. */
    @Test
    public void viewCourseDetails() throws Exception {
        Activity home = launchApp();
        // The wait keeps the click from running before the feed has a list that holds the course
        // title.
        waitUntil(() -> listWith(home.getWindow().getDecorView(), LIVE) != null);
        clickRow(listWith(home.getWindow().getDecorView(), LIVE), LIVE);
        CourseDetailsActivity details = openNext(CourseDetailsActivity.class);
        // The purchase count is waited for as a marker of loaded details; the checks below then
        // all read one snapshot of the page text.
        waitUntil(() -> texts(details).contains("已购买2件"));
        String page = texts(details);
        // Each assertion passes the whole page text as its message, so a failure shows what was
        // actually rendered.
        assertTrue(page, page.contains("课程详情") && page.contains(LIVE) && page.contains("¥299"));
        assertTrue(page, page.contains("2026-12-10~2027-01-05") && page.contains("收藏(0)"));
        assertTrue(page, page.contains("简介") && page.contains("课表") && page.contains("讲师"));
        assertTrue(page, page.contains("王老师") && page.contains("行测主讲，十年公考培训经验"));
    }

    /** Another package reloads the page, and its 课表 tab shows that course. */
    @Test
    public void switchPackage() {
        // Giving course 104 two package ids makes rg_select_meal offer one button per id. The test
        // expects the button at index 1 to load course 106.
        record("courses", 104).put("package_ids", JSONArray.parseArray("[104, 106]"));
        CourseDetailsActivity details = details(104);
        View tabs = details.findViewById(R.id.viewpager);
        // The viewpager view is captured once and re-read after the switch. Before the switch, its
        // 课表 tab lists course 104's title with "1课节".
        waitUntil(() -> texts(tabs).contains("2027银行秋招笔试全程班\n1课节"));
        ((ViewGroup) details.findViewById(R.id.rg_select_meal)).getChildAt(1).performClick();
        waitUntil(() -> texts(tabs).contains("银行招聘综合知识公开课\n1课节"));
        // The old title must be gone, so the tab was replaced by the new course rather than
        // extended with it.
        assertFalse(texts(tabs), texts(tabs).contains("2027银行秋招笔试全程班"));
    }

    /** Collect and un-collect; a visitor is sent to log in first. */
    @Test
    public void collectCourse() {
        // No logIn has run yet, so the page opens for a visitor. Collecting must start
        // LoginActivity instead of saving a favorite.
        CourseDetailsActivity visitor = details(102);
        visitor.findViewById(R.id.ll_collect).performClick();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());

        // A fresh page is opened after logging in, so that it loads with the logged-in state.
        logIn("13800000000");
        CourseDetailsActivity details = details(102);
        details.findViewById(R.id.ll_collect).performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(details), texts(details).contains("收藏(1)"));
        // The favorite is stored for user id 1, the logged-in account. The second tap must delete
        // it, which makes find return null.
        assertEquals(102, server.data().find("favorites", "user_id", 1).getIntValue("course_id"));
        details.findViewById(R.id.ll_collect).performClick();
        waitUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(details), texts(details).contains("收藏(0)"));
        assertNull(server.data().find("favorites", "user_id", 1));
    }

    /** The likes page counts the friends who liked; with enough of them the course is mine. */
    @Test
    public void collectLikes() {
        // User 1 gets a jizan record for course 105 with one helper, and the course needs 3. The
        // likes page should therefore read 1 helped and 3 − 1 = 2 still missing.
        logIn("13800000000");
        JSONObject course = record("courses", 105);
        course.put("can_jizan", true);
        course.put("jizan_need", 3);
        JSONObject jizan = new JSONObject();
        jizan.put("user_id", 1);
        jizan.put("course_id", 105);
        jizan.put("code", "JZTEST0001");
        jizan.put("helpers", new JSONArray());
        jizan.getJSONArray("helpers").add(2);
        server.data().list("jizans").add(jizan);
        CourseDetailsActivity details = details(105);
        ((View) findText(details.findViewById(R.id.ll_course_buy_button), "集赞领取").getParent().getParent()).performClick();
        CourseJiZanActivity likes = openNext(CourseJiZanActivity.class);
        waitUntil(() -> texts(likes).contains("已有1人为你助力成功，还差2位"));
        likes.findViewById(R.id.tv_invitation_friend_assistance).performClick();
        // Inviting friends shows a popup rather than a new screen, so only its showing state is
        // checked.
        assertTrue(latestPopup().isShowing());

        // The same JSONObject already sits in the server's "jizans" list, so adding helpers 3 and
        // 4 takes effect at once. The next load sees 3 helpers, and 3 − 3 leaves 0 missing.
        jizan.getJSONArray("helpers").add(3);
        jizan.getJSONArray("helpers").add(4);
        // A new likes page is launched directly with the course id, so it fetches the updated
        // count.
        CourseJiZanActivity done = launch(CourseJiZanActivity.class, new Intent().putExtra("id", 105));
        waitUntil(() -> texts(done).contains("已有3人为你助力成功，还差0位"));
        // Reaching jizan_need is expected to give the user an order of type "jizan" for course
        // 105, already in the paid state.
        JSONObject order = server.data().find("orders", "type", "jizan");
        assertEquals(105, order.getIntValue("course_id"));
        assertEquals("paid", order.getString("status"));
    }

    /** The share panel of a course: copy its link, share to WeChat (recorded), QQ missing. */
    @Test
    public void shareCourse() {
        // Course 101 is opened as a visitor, and toolbar_img_right opens the share popup.
        CourseDetailsActivity details = details(101);
        ((View) details.findViewById(R.id.toolbar_img_right)).performClick();
        waitUntil(() -> latestPopup() != null);
        PopupWindow share = latestPopup();
        // Copying the link must toast success and put the course's page address, ending in its id
        // 101, as the clipboard's first item.
        share.getContentView().findViewById(R.id.ll_copy_link).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                details.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.vendor.example/course/101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        share.getContentView().findViewById(R.id.ll_weixin).performClick();
        // The WeChat share is recorded by the server in "shares", with the target id as the string
        // "101".
        waitUntil(() -> server.data().list("shares").size() > 0);
        JSONObject shared = server.data().list("shares").getJSONObject(0);
        assertEquals("course", shared.getString("type"));
        assertEquals("101", shared.getString("target_id"));
        assertEquals("weixin", shared.getString("platform"));
        // The QQ installed flag is static state, so it is cleared only for this click and restored
        // in finally; otherwise later tests would see QQ as missing.
        UMShareAPI.setInstalled(SHARE_MEDIA.QQ, false);
        try {
            share.getContentView().findViewById(R.id.ll_qq).performClick();
            assertEquals("您未安装QQ,请安装后使用", ShadowToast.getTextOfLatestToast());
        } finally {
            UMShareAPI.setInstalled(SHARE_MEDIA.QQ, true);
        }
    }

    /** The customer-service button opens the chat for the logged-in user. */
    @Test
    public void chatWithService() {
        // Logged in as user 1, the service button must hand Sobot a chat request whose partner id
        // is "1". The last entry is read, because that is the one this click produced.
        logIn("13800000000");
        CourseDetailsActivity details = details(101);
        details.findViewById(R.id.ll_kefu).performClick();
        List<Information> chats = SobotApi.getChatRequests();
        assertEquals("1", chats.get(chats.size() - 1).getPartnerid());
        // After the request is handed over, the page still toasts that online service is not
        // available.
        assertEquals("在线客服暂不可用", ShadowToast.getTextOfLatestToast());
    }

    /** A teacher of the course page, with the lessons they teach and their ratings. */
    @Test
    public void viewTeacher() {
        // A score-9 comment by user 2 for teacher 1 on class 10101 is inserted first. The teacher
        // page should then show 9 points from 1 rater, and the comments page should show its text.
        JSONObject comment = new JSONObject();
        comment.put("user_id", 2);
        comment.put("teacher_id", 1);
        comment.put("class_id", 10101);
        comment.put("score", 9);
        comment.put("comment", "思路清晰");
        comment.put("date", "2026-12-11 10:00:00");
        server.data().insert("comments", comment);
        CourseDetailsActivity details = details(101);
        // The teacher list is located by the teacher's intro text, and the row is picked by the
        // teacher's name.
        clickRow(listWith(details.getWindow().getDecorView(), "行测主讲，十年公考培训经验"), "王老师");
        TeacherDetailsActivity teacher = openNext(TeacherDetailsActivity.class);
        waitUntil(() -> texts(teacher).contains("10年教龄"));
        String page = texts(teacher);
        assertTrue(page, page.contains("北京大学") && page.contains("9分") && page.contains("9分 （1人）"));
        assertTrue(page, page.contains("王老师 · 言语理解：逻辑填空高频考点"));
        // The rated lesson is found in the list that shows "9分 （1人）". Opened from here, its
        // comments page must show the comment and must not offer the 我要评价 button.
        clickRow(listWith(teacher.getWindow().getDecorView(), "9分 （1人）"), "言语理解：逻辑填空高频考点");
        CourseCommentActivity comments = openNext(CourseCommentActivity.class);
        waitUntil(() -> texts(comments).contains("思路清晰"));
        assertFalse(texts(comments).contains("我要评价"));
    }
}
