/*
 * Walks a daily practice from the library home to hand-in, then checks the server-marked record,
 * the report screen, the share popup and the wrong-answer analysis. It also checks the refusal of
 * a second daily practice. A second test seeds a marked record to check the report's time and
 * empty-analysis case, and an empty library's failure view. User 1 is logged in first wherever a
 * hand-in is involved.
 */
package com.melnono.appjlr.question;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.question.activity.AnswerReportActivity;
import com.melnono.appjlr.question.activity.QuestionDetailActivity;
import com.melnono.appjlr.question.activity.QuestionLibraryActivity;
import com.melnono.appjlr.view.popwindow.UmengSharePop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily practice handed in, marked by the server, its report and analysis. */
public class PracticeTest extends QuestionTestBase {

    /**
     * Opens library 111 as the bank list would, with its title and both rank ids.
     */
    private QuestionLibraryActivity libraryHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionLibraryActivity.class);
        intent.putExtra("library_id", 111);
        intent.putExtra("title", "国考行测");
        intent.putExtra("rank_one_id", 1);
        intent.putExtra("rank_two_id", 11);
        return open(QuestionLibraryActivity.class, intent);
    }

    @Test
    public void dailyPracticeHandInReportAndAnalysis() {
        logIn(MOBILE);
        QuestionLibraryActivity library = libraryHome();
        // The daily practice tile starts a QuestionDetailActivity, which next() then opens with
        // the started intent.
        library.findViewById(R.id.rl_daily_exercise).performClick();
        QuestionDetailActivity paper = next(library, QuestionDetailActivity.class);
        waitUntil(() -> texts(paper).contains("我国的根本大法是"));
        RecyclerView pager = paper.findViewById(R.id.rv_question);
        // choose() scrolls the pager to the question first, because only laid-out positions have a
        // view holder to click.
        choose(pager, 0, 0);   // right
        choose(pager, 3, 2);   // wrong
        // Back on an unfinished paper asks whether to hand in, rather than leaving. The dialog's
        // confirm button is what submits.
        paper.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickDialog("确认交卷");
        // The paper finishes itself once the hand-in succeeds, so this wait also waits for the
        // server's reply.
        waitUntil(paper::isFinishing);

        // The hand-in is the first question_results record, id 1. Answers are stored in question
        // order, so index 1, never chosen, is marked "none".
        JSONObject result = record("question_results", 1);
        List<JSONObject> answers = result.getJSONArray("answers").toJavaList(JSONObject.class);
        assertEquals("right", answers.get(0).getString("status"));
        assertEquals("wrong", answers.get(3).getString("status"));
        assertEquals("none", answers.get(1).getString("status"));

        AnswerReportActivity report = next(paper, AnswerReportActivity.class);
        // Two of five questions answered gives 2/5 = 40% completion; one of them right gives
        // "正确率（1/5）".
        waitUntil(() -> texts(report).contains("正确率（1/5）"));
        String shown = texts(report);
        assertTrue(shown, shown.contains("练习报告") && shown.contains("40%\n完成度"));
        // the share picture the server gives is fetched and handed to the share popup
        report.findViewById(R.id.toolbar_img_right).performClick();
        // The popup only appears after the share picture is fetched, hence the wait rather than an
        // immediate check.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof UmengSharePop);

        report.findViewById(R.id.tv_wrong_question_analyisis).performClick();
        QuestionDetailActivity analysis = next(report, QuestionDetailActivity.class);
        waitUntil(() -> texts(analysis).contains("这项改革____了多年的积弊"));
        // The analysis lists only the wrong answer (position 3), so the stem of the right-answered
        // question 0 must be absent.
        assertTrue(texts(analysis), !texts(analysis).contains("我国的根本大法是"));
        // the most chosen wrong option and the rate of right answers, over all hand-ins
        assertTrue(texts(analysis), findText(analysis, "C") != null && findText(analysis, "0%") != null);

        // once a day: the library home refuses a second daily practice
        library.findViewById(R.id.rl_daily_exercise).performClick();
        // The refusal shows as a toast and starts no new paper.
        assertEquals("今天已参与过每日一练答题！", toast());
    }

    /**
     * Reads a seeded record instead of handing in, and covers a library with no daily questions.
     */
    @Test
    public void reportWithoutWrongAnswersAndEmptyLibrary() {
        logIn(MOBILE);
        // Seeded record id 3 has one question, answered right. Its submit time is 3725 s after
        // start, which is 1 h 2 min 5 s, shown as "01:02:05".
        server.data().list("question_results").add(JSON.parseObject("{\"id\": 3, \"user_id\": 1, \"library_id\": 111,"
                + " \"testpaper_type\": \"daily\", \"testpaper_id\": 0, \"title\": \"每日一练\","
                + " \"start_answer_time\": 1765000000, \"submit_time\": 1765003725, \"right_num\": 1, \"answer_num\": 1,"
                + " \"question_num\": 1, \"score\": 1, \"answers\": ["
                + "{\"id\": 1, \"parent_id\": 0, \"part_id\": 2, \"answer\": [0], \"is_mark\": 0, \"status\": \"right\"}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerReportActivity.class);
        intent.putExtra("library_id", 111);
        intent.putExtra("testpaper_result_id", 3);
        intent.putExtra("test_paper_type", "daily");
        AnswerReportActivity report = open(AnswerReportActivity.class, intent);
        waitUntil(() -> texts(report).contains("正确率（1/1）"));
        assertTrue(texts(report), texts(report).contains("01:02:05") && texts(report).contains("法律常识"));
        // With no wrong answers, the analysis link opens nothing and only shows a toast.
        report.findViewById(R.id.tv_wrong_question_analyisis).performClick();
        assertEquals("暂无试题数据", toast());

        // a library without questions has no daily practice: the server's message, the failure view
        intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class);
        intent.putExtra("library_id", 112);
        intent.putExtra("test_paper_type", "daily");
        // Library 112 has no questions, so the daily paper request fails with the server's
        // message.
        intent.putExtra("question_type", 1);
        QuestionDetailActivity paper = open(QuestionDetailActivity.class, intent);
        waitUntil(() -> "暂无试题".equals(toast()));
        // The load-failure view is shown in place of the question pager.
        assertEquals(View.VISIBLE, paper.findViewById(R.id.ll_loadfail).getVisibility());
    }
}
