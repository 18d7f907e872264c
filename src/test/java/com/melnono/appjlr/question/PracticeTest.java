package com.melnono.appjlr.question;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.question.activity.AnswerReportActivity;
import com.melnono.appjlr.question.activity.QuestionDetailActivity;
import com.melnono.appjlr.question.activity.QuestionLibraryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Q3, Q7, Q8, Q9: daily practice handed in, marked by the server, its report and analysis. */
public class PracticeTest extends QuestionTestBase {

    private QuestionLibraryActivity libraryHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionLibraryActivity.class);
        intent.putExtra("library_id", 111);
        intent.putExtra("title", "国考行测");
        intent.putExtra("rank_one_id", 1);
        intent.putExtra("rank_two_id", 11);
        return launch(QuestionLibraryActivity.class, intent);
    }

    @Test
    public void dailyPracticeHandInReportAndAnalysis() {
        logIn(MOBILE);
        QuestionLibraryActivity library = libraryHome();
        library.findViewById(R.id.rl_daily_exercise).performClick();
        QuestionDetailActivity paper = next(library, QuestionDetailActivity.class);
        waitUntil(() -> texts(paper).contains("我国的根本大法是"));
        RecyclerView pager = paper.findViewById(R.id.rv_question);
        choose(pager, 0, 0);   // right
        choose(pager, 3, 2);   // wrong
        paper.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickDialog("确认交卷");
        waitUntil(paper::isFinishing);

        JSONObject result = record("question_results", 1);
        List<JSONObject> answers = result.getJSONArray("answers").toJavaList(JSONObject.class);
        assertEquals("right", answers.get(0).getString("status"));
        assertEquals("wrong", answers.get(3).getString("status"));
        assertEquals("none", answers.get(1).getString("status"));

        AnswerReportActivity report = next(paper, AnswerReportActivity.class);
        waitUntil(() -> texts(report).contains("正确率（1/5）"));
        String shown = texts(report);
        assertTrue(shown, shown.contains("练习报告") && shown.contains("40%\n完成度"));

        report.findViewById(R.id.tv_wrong_question_analyisis).performClick();
        QuestionDetailActivity analysis = next(report, QuestionDetailActivity.class);
        waitUntil(() -> texts(analysis).contains("这项改革____了多年的积弊"));
        assertTrue(texts(analysis), !texts(analysis).contains("我国的根本大法是"));

        // once a day: the library home refuses a second daily practice
        library.findViewById(R.id.rl_daily_exercise).performClick();
        assertEquals("今天已参与过每日一练答题！", toast());
    }
}
