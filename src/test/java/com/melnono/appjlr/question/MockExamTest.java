/*
 * Tests the mock hub, reached after a logged-in app start: the online-test paper with its
 * calculator and report, the mock competition's sign-up form, sitting a competition and its
 * ranking, a hand-in forced when time runs out, the check for registration, and the wrong-question
 * book. Tests change the "mokaos" record's times or add an application to "mokao_applies" before
 * opening screens, and follow each screen to the next through next(). Papers are handed in by a
 * back-key press followed by confirming the dialog.
 */
package com.melnono.appjlr.question;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.home.mokao.activity.MokaoFlawSweeperActivity;
import com.melnono.appjlr.home.mokao.activity.OnlineTestActivity;
import com.melnono.appjlr.home.mokao.activity.OnlineTestMainActivity;
import com.melnono.appjlr.question.activity.AnswerReportActivity;
import com.melnono.appjlr.question.activity.ApplyMokaoActivity;
import com.melnono.appjlr.question.activity.MokaoCompetitionListActivity;
import com.melnono.appjlr.question.activity.QuestionDetailActivity;
import com.melnono.common.cache.ACache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The mock hub, online tests, mock competitions and their wrong questions. */
public class MockExamTest extends QuestionTestBase {

    /** The hub as the action link opens it, after the app's start cached the bank's info. */
    private OnlineTestMainActivity hub() throws Exception {
        // The logged-in app start must run before the hub opens, so that its start-up requests
        // have run when the hub reads them.
        logIn(MOBILE);
        launchApp();
        settle();
        return open(OnlineTestMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnlineTestMainActivity.class));
    }

    private QuestionDetailActivity handInAll(QuestionDetailActivity paper, String confirm) {
        // A back press on a paper asks whether to hand in; confirming it finishes the paper and
        // opens its report.
        paper.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickDialog(confirm);
        waitUntil(paper::isFinishing);
        return paper;
    }

    /** The first online test's paper, opened from the hub. */
    private QuestionDetailActivity paper(OnlineTestMainActivity hub) {
        hub.findViewById(R.id.rl_mokao_test).performClick();
        OnlineTestActivity tests = next(hub, OnlineTestActivity.class);
        clickText(tests, "常识判断专项测评（一）");
        QuestionDetailActivity paper = next(tests, QuestionDetailActivity.class);
        waitUntil(() -> texts(paper).contains("我国的根本大法是"));
        return paper;
    }

    @Test
    public void onlineAssessmentTest() throws Exception {
        OnlineTestMainActivity hub = hub();
        // The hub shows the counts from the server's data: 2 test sets and 3 competitions.
        assertTrue(texts(hub), texts(hub).contains("2套") && texts(hub).contains("3场"));
        QuestionDetailActivity paper = paper(hub);
        // This test paper belongs to the law part and holds 3 questions.
        assertTrue(texts(paper), texts(paper).contains("法律常识") && texts(paper).contains("/3"));
        paper.findViewById(R.id.tv_calculator).performClick();
        assertEquals(View.VISIBLE, paper.findViewById(R.id.calculator).getVisibility());

        RecyclerView pager = paper.findViewById(R.id.recy_list);
        // One right and one wrong answer leave the second question unanswered.
        choose(pager, 0, 0);   // right
        choose(pager, 2, 1);   // wrong
        handInAll(paper, "确认交卷");
        // An online test is saved with paper type "normal", not "mock".
        assertEquals("normal", record("question_results", 1).getString("testpaper_type"));

        AnswerReportActivity report = next(paper, AnswerReportActivity.class);
        // 1 right of 3 gives accuracy 1/3 and a total score of 1; the per-part figures are 1/2 and
        // 0/1.
        waitUntil(() -> texts(report).contains("正确率（1/3）"));
        String shown = texts(report);
        assertTrue(shown, shown.contains("模考成绩") && shown.contains("1\n总得分")
                && shown.contains("法律常识") && shown.contains("1/2") && shown.contains("0/1"));
    }

    /** The paper's calculator: 8 ÷ 0. = shows an error. */
    @Test
    public void calculatorDivisionByZeroShowsError() throws Exception {
        QuestionDetailActivity paper = paper(hub());
        paper.findViewById(R.id.tv_calculator).performClick();
        View calculator = paper.findViewById(R.id.calculator);
        // Keys are pressed in order: 8, divide, 0, decimal point, equals.
        for (int key : new int[] {R.id.tv_8, R.id.tv_divide, R.id.tv_0, R.id.tv_dot, R.id.tv_equal}) {
            calculator.findViewById(key).performClick();
        }
        // Dividing by zero must show the error text instead of a number.
        assertEquals("错误", ((TextView) calculator.findViewById(R.id.et_print)).getText().toString());
    }

    @Test
    public void registerForMockCompetition() throws Exception {
        // The record's times are set before the hub opens, so the list must offer sign-up for it.
        JSONObject mokao = record("mokaos", 1);
        mokao.put("start_time", at(7200));
        mokao.put("end_time", at(14400));
        OnlineTestMainActivity hub = hub();
        hub.findViewById(R.id.rl_mokao_match).performClick();
        MokaoCompetitionListActivity list = next(hub, MokaoCompetitionListActivity.class);
        waitUntil(() -> texts(list).contains("去报名"));
        assertTrue(texts(list), texts(list).contains("2027国考行测全真模考（第一期）"));
        clickText(list, "去报名");
        ApplyMokaoActivity apply = next(list, ApplyMokaoActivity.class);
        waitUntil(() -> texts(apply).contains("已有0人报名"));
        // The info fragment's status button swaps in the "apply" form fragment, whose view may
        // come a little later.
        apply.getSupportFragmentManager().findFragmentByTag("info").getView().findViewById(R.id.tv_status).performClick();
        waitUntil(() -> apply.getSupportFragmentManager().findFragmentByTag("apply") != null
                && apply.getSupportFragmentManager().findFragmentByTag("apply").getView() != null);
        View form = apply.getSupportFragmentManager().findFragmentByTag("apply").getView();
        ((android.widget.EditText) form.findViewById(R.id.ed_name)).setText("林一");
        ((android.widget.EditText) form.findViewById(R.id.ed_phone)).setText("1380000");
        // A 7-digit number is refused with the "enter a correct mobile number" toast.
        form.findViewById(R.id.tv_status).performClick();
        assertEquals("请输入正确的手机号码", toast());

        ((android.widget.EditText) form.findViewById(R.id.ed_phone)).setText("13811112222");
        form.findViewById(R.id.tv_status).performClick();
        // An 11-digit number is accepted, and exactly one application is stored with the name and
        // number entered.
        waitUntil(() -> server.data().list("mokao_applies").size() == 1);
        JSONObject a = server.data().list("mokao_applies").getJSONObject(0);
        assertEquals("林一", a.getString("real_name"));
        assertEquals("13811112222", a.getString("mobile"));
        waitUntil(() -> texts(apply).contains("报名成功"));
    }

    @Test
    public void sitMockCompetitionAndRanking() throws Exception {
        JSONObject mokao = record("mokaos", 1);
        mokao.put("start_time", at(-60));
        mokao.put("end_time", at(3600));
        // An application by user 1 for mock 1 lets the paper open, unlike in
        // mockPaperNeedsRegistration.
        server.data().list("mokao_applies").add(JSON.parseObject(
                "{\"id\": 1, \"user_id\": 1, \"exam_mock_id\": 1, \"real_name\": \"林一\", \"mobile\": \"13811112222\"}"));
        OnlineTestMainActivity hub = hub();
        hub.findViewById(R.id.rl_mokao_match).performClick();
        MokaoCompetitionListActivity list = next(hub, MokaoCompetitionListActivity.class);
        clickText(list, "开始考试");
        QuestionDetailActivity paper = next(list, QuestionDetailActivity.class);
        waitUntil(() -> texts(paper).contains("我国的根本大法是"));
        choose(paper.findViewById(R.id.recy_list), 0, 0);
        handInAll(paper, "确认交卷");

        // The end time is changed after hand-in but before the report screen is launched.
        mokao.put("end_time", at(-1));   // the competition is over: rankings open
        AnswerReportActivity report = next(paper, AnswerReportActivity.class);
        // The ranking masks the applicant's number, keeping the first 3 and last 4 digits of
        // 13811112222.
        waitUntil(() -> texts(report).contains("138****2222"));
        String shown = texts(report);
        // One right answer out of the competition paper's 5 questions gives 1/5.
        assertTrue(shown, shown.contains("模考成绩") && shown.contains("总排名") && shown.contains("正确率（1/5）"));
    }

    @Test
    public void mockHandedInWhenTimeIsUp() {
        JSONObject mokao = record("mokaos", 1);
        mokao.put("start_time", at(-60));
        mokao.put("end_time", at(3));
        server.data().list("mokao_applies").add(JSON.parseObject(
                "{\"id\": 1, \"user_id\": 1, \"exam_mock_id\": 1, \"real_name\": \"林一\", \"mobile\": \"13811112222\"}"));
        logIn(MOBILE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class);
        intent.putExtra("library_id", 111);
        // The mock id goes in as a String extra, along with question type 6 and paper type "mock".
        intent.putExtra("exam_mock_id", "1");
        intent.putExtra("question_type", 6);
        intent.putExtra("test_paper_type", "mock");
        QuestionDetailActivity paper = open(QuestionDetailActivity.class, intent);
        waitUntil(() -> texts(paper).contains("我国的根本大法是"));
        // Nothing is answered and no button is pressed, so the paper can only finish through its
        // countdown.
        waitUntil(paper::isFinishing);   // no dialog: the countdown hands in what there is
        // The forced hand-in saves 0 answered of 5 questions.
        assertEquals(0, record("question_results", 1).getIntValue("answer_num"));
        assertEquals(5, record("question_results", 1).getIntValue("question_num"));
        next(paper, AnswerReportActivity.class);
    }

    @Test
    public void mockPaperNeedsRegistration() {
        JSONObject mokao = record("mokaos", 1);
        mokao.put("start_time", at(-60));
        logIn(MOBILE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class);
        intent.putExtra("library_id", 111);
        intent.putExtra("exam_mock_id", "1");
        intent.putExtra("question_type", 6);
        intent.putExtra("test_paper_type", "mock");
        QuestionDetailActivity paper = open(QuestionDetailActivity.class, intent);
        // No application is added in this test, so the paper refuses with the "not registered for
        // this mock" toast and shows its load-failure view.
        waitUntil(() -> "您还没有报名本次模考".equals(toast()));
        assertEquals(View.VISIBLE, paper.findViewById(R.id.ll_loadfail).getVisibility());
    }

    @Test
    public void mockWrongQuestions() throws Exception {
        // The seeded result has one right, one unanswered ("none") and one wrong answer out of 3,
        // with 125 seconds between start and submit.
        server.data().list("question_results").add(JSON.parseObject("{\"id\": 5, \"user_id\": 1, \"library_id\": 111,"
                + " \"testpaper_type\": \"normal\", \"testpaper_id\": 1, \"exam_mock_id\": 1, \"title\": \"常识判断专项测评（一）\","
                + " \"start_answer_time\": 1765000000, \"submit_time\": 1765000125, \"right_num\": 1, \"answer_num\": 2,"
                + " \"question_num\": 3, \"score\": 1, \"answers\": ["
                + "{\"id\": 1, \"parent_id\": 0, \"part_id\": 1, \"answer\": [0], \"is_mark\": 0, \"status\": \"right\"},"
                + "{\"id\": 2, \"parent_id\": 0, \"part_id\": 1, \"answer\": [], \"is_mark\": 0, \"status\": \"none\"},"
                + "{\"id\": 3, \"parent_id\": 0, \"part_id\": 2, \"answer\": [1], \"is_mark\": 0, \"status\": \"wrong\"}]}"));
        OnlineTestMainActivity hub = hub();
        clickText(hub, "错题本");
        MokaoFlawSweeperActivity book = next(hub, MokaoFlawSweeperActivity.class);
        waitUntil(() -> texts(book).contains("常识判断专项测评（一）"));
        String shown = texts(book);
        // Worked numbers: score 1, 1 right of 3 is 33%(1/3), and 125 seconds shows here as
        // 00:02:05.
        assertTrue(shown, shown.contains("1分") && shown.contains("33%(1/3)") && shown.contains("00:02:05"));
        clickText(book, "常识判断专项测评（一）");
        QuestionDetailActivity review = next(book, QuestionDetailActivity.class);
        // the questions not answered right: 2 (left out) and 3 (wrong)
        waitUntil(() -> texts(review).contains("下列属于民事法律行为有效要件的有"));
        // The review holds only the 2 questions not answered right, so the first question is
        // absent and the count reads /2.
        assertTrue(texts(review), !texts(review).contains("我国的根本大法是") && texts(review).contains("/2"));
    }

    @Test
    public void wrongQuestionsWithARejectedLoginShowNoError() throws Exception {
        OnlineTestMainActivity hub = hub();
        // The token is replaced only after the hub has opened, so it is the wrong-question list's
        // request that the server rejects.
        ACache.get(RuntimeEnvironment.getApplication()).put("access_token", "expired");
        clickText(hub, "错题本");
        MokaoFlawSweeperActivity book = next(hub, MokaoFlawSweeperActivity.class);
        // The book shows its "no data for now" state and no error toast appears.
        waitUntil(() -> texts(book).contains("暂时没有数据"));
        assertNull(toast());
    }
}
