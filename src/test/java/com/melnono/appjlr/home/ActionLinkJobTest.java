/*
 * Drives ActionUtils.generalJump from the launched home screen with one action link at a time and
 * checks which activity each link starts and with which extras. Each test launches the app and
 * then empties the queue of started intents. After that, the nextStarted helper inherited from
 * HomeScreens returns only the start that one link caused. The target changes with the c, a and
 * sometimes type values of the link. Links that start nothing are checked by a null result from
 * follow: a web link without a url, the share action and an unknown action.
 */
package com.melnono.appjlr.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.melnono.appjlr.course.activity.CourseDetailsActivity;
import com.melnono.appjlr.course.activity.MyBuyCourseVideoActivity;
import com.melnono.appjlr.course.activity.MyLiveCourseListActivity;
import com.melnono.appjlr.home.activity.BankCourseActivity;
import com.melnono.appjlr.home.activity.HomeActivity;
import com.melnono.appjlr.home.activity.PbcBankCourseActivity;
import com.melnono.appjlr.home.activity.RccCourseActivity;
import com.melnono.appjlr.home.activity.RecommendBookActivity;
import com.melnono.appjlr.home.careertalk.activity.CareerTalkDetailsActivity;
import com.melnono.appjlr.home.certificate.activity.CertificateActivity;
import com.melnono.appjlr.home.freeinfo.activity.FreeInfoActivity;
import com.melnono.appjlr.home.information.activity.InformationAndCareerTalkActivity;
import com.melnono.appjlr.home.information.activity.InformationDetailActivity;
import com.melnono.appjlr.home.message.activity.MessageListActivity;
import com.melnono.appjlr.home.mokao.activity.OnlineTestActivity;
import com.melnono.appjlr.home.mokao.activity.OnlineTestMainActivity;
import com.melnono.appjlr.home.publicclass.activity.PublicClassActivity;
import com.melnono.appjlr.question.activity.ApplyMokaoActivity;
import com.melnono.appjlr.question.activity.MokaoCompetitionListActivity;
import com.melnono.appjlr.question.activity.QuestionDetailActivity;
import com.melnono.appjlr.user.activity.MyCoinActivity;
import com.melnono.appjlr.user.activity.UserInfoActivity;
import com.melnono.appjlr.utils.ActionUtils;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.melnono.appjlr.web.DefaultWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ActionUtils.generalJump's routing table, each target opened with its extras. */
public class ActionLinkJobTest extends HomeScreens {

    /**
     * Set at the start of each test from launchApp; every follow call passes it to generalJump as
     * the screen the link is followed from.
     */
    private Activity home;

    /** Follows the link from the home screen; the screen it starts (null: none). */
    private Intent follow(String link) {
        // nextStarted takes the oldest start not yet read, so the result belongs to this link only
        // because the test drained earlier starts and each follow reads exactly one; a link that
        // starts nothing gives null.
        ActionUtils.generalJump(home, link);
        return nextStarted();
    }

    /**
     * Adds a check of the started class, with the link as the failure message so a wrong route
     * names the link that took it; if the link started nothing, intent is null and getComponent
     * throws a NullPointerException instead of a clean assertion failure.
     */
    private Intent follow(String link, Class<?> target) {
        Intent intent = follow(link);
        assertEquals(link, target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Web pages, sharing, course lists and details, my-course screens. */
    @Test
    public void webCourseAndMyCourseLinks() throws Exception {
        home = launchApp();
        // The empty body is deliberate: each nextStarted call removes one start, so looping until
        // null empties the queue.
        while (nextStarted() != null) {
            // drops the starts made while the home screen opened (permission requests)
        }
        // The url value comes through unchanged as the H5_URL extra; the next line checks that the
        // same web link without a url starts no screen at all.
        assertEquals("https://m.vendor.example/act", follow("c=web&a=url&url=https://m.vendor.example/act",
                DefaultWebActivity.class).getStringExtra("H5_URL"));
        assertNull(follow("c=web&a=url"));

        // The share action starts no activity; it shows a popup instead, which the shadow
        // application reports as its latest popup window, so the check is that this popup is a
        // UmengSharePop and is on show.
        assertNull(follow("c=web&a=share&title=新年活动&content=领取课程&url=https://m.vendor.example/act&logo="));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share instanceof UmengSharePop && share.isShowing());

        // Each list type opens its own screen; only the class is checked here, no extras.
        follow("c=course&a=list&type=recommend_book", RecommendBookActivity.class);
        follow("c=course&a=list&type=bank", BankCourseActivity.class);
        follow("c=course&a=list&type=pbc_bank", PbcBankCourseActivity.class);
        follow("c=course&a=list&type=rcc", RccCourseActivity.class);
        follow("c=course&a=list&type=qualification", CertificateActivity.class);
        follow("c=course&a=list&type=public_class", PublicClassActivity.class);
        // id arrives as an int extra and invite_code as a string; reading id with a default of 0
        // makes a missing or differently typed id show up as a failure.
        Intent course = follow("c=course&a=detail&id=101&invite_code=INV8", CourseDetailsActivity.class);
        assertEquals(101, course.getIntExtra("id", 0));
        assertEquals("INV8", course.getStringExtra("invite_code"));

        // Type playback goes to the live course list, where id arrives as a string rather than an
        // int, and both tab statuses arrive as ints; reading them with a default of -1 proves that
        // the 0 of playback_tab_status was really sent.
        Intent live = follow("c=mycourse&a=detail&type=playback&id=101&title=冲刺班&live_tab_status=1&playback_tab_status=0",
                MyLiveCourseListActivity.class);
        assertEquals("冲刺班", live.getStringExtra("title"));
        assertEquals("101", live.getStringExtra("id"));
        assertEquals("playback", live.getStringExtra("type"));
        assertEquals(1, live.getIntExtra("live_tab_status", -1));
        assertEquals(0, live.getIntExtra("playback_tab_status", -1));
        // Type video goes to the bought-video screen instead, with id and title both as strings.
        Intent video = follow("c=mycourse&a=detail&type=video&id=102&title=申论", MyBuyCourseVideoActivity.class);
        assertEquals("102", video.getStringExtra("id"));
        assertEquals("申论", video.getStringExtra("title"));
    }

    /** Messages, career talks, articles, exams, materials, coins, user info, unknown and no-action links. */
    @Test
    public void otherLinks() throws Exception {
        home = launchApp();
        // Repeated here because each test launches the app on its own.
        while (nextStarted() != null) {
            // drops the starts made while the home screen opened (permission requests)
        }
        // Both msg actions open the same list, told apart only by the message_type extra, which
        // here equals the link's a value.
        assertEquals("course", follow("c=msg&a=course", MessageListActivity.class).getStringExtra("message_type"));
        assertEquals("system", follow("c=msg&a=system", MessageListActivity.class).getStringExtra("message_type"));
        // The career talk id arrives as an int, while the article id on the next line arrives as a
        // string, so each is read with its own getter.
        assertEquals(2, follow("c=career_talk&a=detail&id=2", CareerTalkDetailsActivity.class).getIntExtra("id", 0));
        assertEquals("3", follow("c=article&a=detail&id=3", InformationDetailActivity.class).getStringExtra("id"));
        follow("c=article&a=list", InformationAndCareerTalkActivity.class);

        // testpaper_type picks the screen: mock opens ApplyMokaoActivity, normal opens
        // QuestionDetailActivity; library_id is an int in both, and exam_mock_id is a string for
        // the mock start.
        Intent mock = follow("c=exam&a=answer&testpaper_type=mock&library_id=111&exam_mock_id=1", ApplyMokaoActivity.class);
        assertEquals(111, mock.getIntExtra("library_id", 0));
        assertEquals("1", mock.getStringExtra("exam_mock_id"));
        // The normal paper also gets question_type 3 and carries its type under the key
        // test_paper_type, not testpaper_type as in the link.
        Intent paper = follow("c=exam&a=answer&testpaper_type=normal&library_id=111&exam_mock_id=2", QuestionDetailActivity.class);
        assertEquals(111, paper.getIntExtra("library_id", 0));
        assertEquals(3, paper.getIntExtra("question_type", 0));
        assertEquals("normal", paper.getStringExtra("test_paper_type"));

        // Several links share a target: free_resources info and user info both open
        // UserInfoActivity, virtual all and assess all both open OnlineTestMainActivity, and
        // lottery open starts HomeActivity.
        follow("c=mock&a=list", MokaoCompetitionListActivity.class);
        follow("c=normal&a=list", OnlineTestActivity.class);
        follow("c=free_resources&a=list", FreeInfoActivity.class);
        follow("c=free_resources&a=info", UserInfoActivity.class);
        follow("c=virtual&a=coin_flow", MyCoinActivity.class);
        follow("c=virtual&a=all", OnlineTestMainActivity.class);
        follow("c=assess&a=all", OnlineTestMainActivity.class);
        follow("c=user&a=info", UserInfoActivity.class);
        follow("c=lottery&a=open", HomeActivity.class);
        // A known c with an action the table lacks starts nothing.
        assertNull(follow("c=course&a=noaction"));
    }
}
