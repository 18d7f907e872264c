/*
 * Tests the tools of a daily-practice paper of library 111: marking, pausing, font and night-mode
 * settings kept in ACache, scratch paper, the answer card, favourites, and surviving a recreate
 * while the card is open. dailyPaper opens the paper and waits for its first question, and each
 * test then works the paper's buttons and checks toasts, dialogs, fragments by tag, or the
 * server's data.
 */
package com.melnono.appjlr.question;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.question.activity.QuestionDetailActivity;
import com.melnono.common.cache.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The answering tools and favourites, inside a daily practice paper. */
public class AnsweringToolsTest extends QuestionTestBase {

    private QuestionDetailActivity dailyPaper() {
        // The extras choose library 111's daily paper; question_type 1 goes with the "daily" paper
        // type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class);
        intent.putExtra("library_id", 111);
        intent.putExtra("test_paper_type", "daily");
        intent.putExtra("question_type", 1);
        QuestionDetailActivity paper = open(QuestionDetailActivity.class, intent);
        // The paper is ready once its first question's text is in the view tree.
        waitUntil(() -> texts(paper).contains("我国的根本大法是"));
        return paper;
    }

    @Test
    public void answeringTools() {
        logIn(MOBILE);
        QuestionDetailActivity paper = dailyPaper();
        RecyclerView pager = paper.findViewById(R.id.rv_question);
        choose(pager, 0, 0);

        // mark / doubt
        paper.findViewById(R.id.iv_doubt).performClick();
        assertEquals("标记成功", toast());
        // The same button toggles: the first tap marks the question, the second removes the mark.
        paper.findViewById(R.id.iv_doubt).performClick();
        assertEquals("取消标记", toast());

        // pause: counts the questions not done
        paper.findViewById(R.id.ll_pause).performClick();
        // The paper has 5 questions and one was answered above, so the pause dialog reports 4
        // still undone.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("暂停中，还有4道题未做！"));
        clickDialog("继续做题");

        // font size and night mode, kept for later papers
        paper.findViewById(R.id.ll_more).performClick();
        Dialog config = ShadowDialog.getLatestDialog();
        // These choices are expected to be stored as capitalMode 3 and bgMode 2 once the dialog is
        // closed.
        config.findViewById(R.id.tv_capital_big).performClick();
        config.findViewById(R.id.ll_mode_night).performClick();
        config.findViewById(R.id.iv_close).performClick();
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        assertEquals(3, cache.getAsInteger("capitalMode"));
        assertEquals(2, cache.getAsInteger("bgMode"));

        // scratch paper
        paper.findViewById(R.id.ll_scratch_paper).performClick();
        settle();
        Fragment draft = paper.getSupportFragmentManager().findFragmentByTag("draftFragment");
        assertTrue(draft != null && draft.isAdded());
        // The scratch fragment's back button closes it, and settle lets that transaction finish
        // before the next tool is opened.
        draft.getView().findViewById(R.id.iv_back).performClick();
        settle();

        // answer card: question 1 answered, the rest not
        paper.findViewById(R.id.ll_answer_sheet).performClick();
        waitUntil(() -> paper.getSupportFragmentManager().findFragmentByTag("answercardFragment") != null);
        Fragment card = paper.getSupportFragmentManager().findFragmentByTag("answercardFragment");
        // The card fills in after the fragment is added, so the test waits for the question total
        // "/5".
        waitUntil(() -> card.getView() != null && texts(card.getView()).contains("/5"));
        assertTrue(texts(card.getView()), texts(card.getView()).contains("每日一练"));
        // a question on the card: the card closes and the paper jumps there
        item(card.getView().findViewById(R.id.rv_answercard), 2).performClick();
        waitUntil(() -> !card.isAdded());
        waitUntil(() -> "3".equals(((TextView) paper.findViewById(R.id.tv_question_number)).getText().toString()));
    }

    @Test
    public void paperReopensAfterRotationWithTheAnswerCardOpen() {
        logIn(MOBILE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class);
        intent.putExtra("library_id", 111);
        intent.putExtra("test_paper_type", "daily");
        intent.putExtra("question_type", 1);
        // The paper is built through a controller here, not open, so the test can recreate it.
        ActivityController<QuestionDetailActivity> c = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().visible();
        waitUntil(() -> texts(c.get()).contains("我国的根本大法是"));
        c.get().findViewById(R.id.ll_answer_sheet).performClick();
        waitUntil(() -> c.get().getSupportFragmentManager().findFragmentByTag("answercardFragment") != null);
        // Recreating while the answer card fragment is in the manager checks that the restored
        // paper loads its first question again.
        c.recreate();
        waitUntil(() -> texts(c.get()).contains("我国的根本大法是"));
        // Ends the controller's lifecycle so the activity does not outlive the test.
        c.pause().stop().destroy();
    }

    @Test
    public void favouriteAndUnfavourite() {
        logIn(MOBILE);
        QuestionDetailActivity paper = dailyPaper();
        paper.findViewById(R.id.ll_favorite).performClick();
        assertEquals("收藏成功", toast());
        // The toast comes first; the server's record is waited for, and it must name question 1.
        waitUntil(() -> server.data().list("question_favorites").size() == 1);
        assertEquals(1, server.data().list("question_favorites").getJSONObject(0).getIntValue("question_id"));

        paper.findViewById(R.id.ll_favorite).performClick();
        assertEquals("取消收藏", toast());
        waitUntil(() -> server.data().list("question_favorites").isEmpty());
        // A second tap removes the favourite, so no record for question 1 remains.
        assertNull(server.data().find("question_favorites", "question_id", 1));
        assertNotNull(paper);
    }
}
