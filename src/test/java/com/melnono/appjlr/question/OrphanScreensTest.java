/*
 * Drives screens and fragments that no other screen starts, by opening them directly under
 * Robolectric with the extras or arguments they read. Fragments are placed into an
 * ErrorQuestionActivity under the tag "z" and found again by that tag. Tests then wait for texts
 * loaded from the stub server before checking them.
 */
package com.melnono.appjlr.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.melnono.appjlr.R;
import com.melnono.appjlr.home.mokao.activity.OnlineTestDetailActivity;
import com.melnono.appjlr.question.activity.ErrorQuestionActivity;
import com.melnono.appjlr.question.activity.QuestionDetailActivity;
import com.melnono.appjlr.question.fragment.ErrorOnlinePracticeFragment;
import com.melnono.appjlr.question.fragment.QuestionLibraryFilterFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The screens nothing opens, opened with their extras. */
public class OrphanScreensTest extends QuestionTestBase {

    /** A screen of the area to host a fragment in (the fragments need the app's base activity). */
    private ErrorQuestionActivity host(Fragment fragment, Bundle args) {
        // Any screen of the question area can serve as host; its own library_id extra of 111 only
        // lets it start normally.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorQuestionActivity.class);
        intent.putExtra("library_id", 111);
        ErrorQuestionActivity host = open(ErrorQuestionActivity.class, intent);
        // Arguments must be set before the transaction, so the fragment sees them when it creates
        // its view.
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so the fragment's view exists when the caller
        // looks it up by tag "z" right after this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "z").commitNow();
        return host;
    }

    @Test
    public void onlineTestHost() {
        // The detail screen builds its own fragment under the tag "onlinetest"; the check only
        // needs that fragment's view to contain the calculator control.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineTestDetailActivity.class);
        intent.putExtra("library_id", 111);
        // The mock exam id is passed as a String here, unlike the int library id.
        intent.putExtra("exam_mock_id", "1");
        OnlineTestDetailActivity host = open(OnlineTestDetailActivity.class, intent);
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("onlinetest").getView()
                .findViewById(R.id.tv_calculator));
    }

    @Test
    public void onlineTestWrongQuestionsTab() {
        logIn(MOBILE);
        // Seeds one handed-in mock paper for user 1: three questions, one answered (question 3,
        // wrong), none right. The wrong-questions tab should list it.
        server.data().list("question_results").add(JSON.parseObject("{\"id\": 5, \"user_id\": 1, \"library_id\": 111,"
                + " \"testpaper_type\": \"normal\", \"testpaper_id\": 1, \"exam_mock_id\": 1, \"title\": \"常识判断专项测评（一）\","
                + " \"start_answer_time\": 1765000000, \"submit_time\": 1765000125, \"right_num\": 0, \"answer_num\": 1,"
                + " \"question_num\": 3, \"score\": 0, \"answers\": ["
                + "{\"id\": 3, \"parent_id\": 0, \"part_id\": 2, \"answer\": [1], \"is_mark\": 0, \"status\": \"wrong\"}]}"));
        Bundle args = new Bundle();
        args.putInt("library_id", 111);
        // The online-practice tab reads library_id from its arguments, not from the host's intent.
        ErrorQuestionActivity host = host(new ErrorOnlinePracticeFragment(), args);
        Fragment tab = host.getSupportFragmentManager().findFragmentByTag("z");
        waitUntil(() -> texts(tab.getView()).contains("常识判断专项测评（一）"));
        // The count "1道" is expected from the single wrong answer, and "已有1人参与" from the single
        // seeded hand-in.
        assertTrue(texts(tab.getView()), texts(tab.getView()).contains("1道") && texts(tab.getView()).contains("已有1人参与"));
        clickText(host, "常识判断专项测评（一）");
        QuestionDetailActivity review = next(host, QuestionDetailActivity.class);
        // Opening the paper from the tab reviews question 3, whose stem is waited for.
        waitUntil(() -> texts(review).contains("光在真空中的传播速度约为"));
    }

    @Test
    public void libraryFilterPage() throws Exception {
        // The app is launched and settled before the fragment is shown, so app start-up has run
        // first.
        launchApp();
        settle();
        Bundle args = new Bundle();
        args.putInt("rank_one_id", 2);
        args.putString("library_type", "bank");
        // library_list is passed as a JSON string: one group, id 21, with one sub-library, id 211.
        // The page is expected to show that sub-library's name.
        args.putString("library_list", "[{\"id\": 21, \"name\": \"银行招聘\", \"sub_list\": [{\"id\": 211, \"name\": \"银行综合知识\"}]}]");
        ErrorQuestionActivity host = host(new QuestionLibraryFilterFragment(), args);
        Fragment page = host.getSupportFragmentManager().findFragmentByTag("z");
        waitUntil(() -> texts(page.getView()).contains("银行综合知识"));
        assertTrue(texts(page.getView()), texts(page.getView()).contains("银行选择"));
    }
}
