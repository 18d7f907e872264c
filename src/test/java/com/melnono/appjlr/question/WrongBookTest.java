/*
 * Covers knowledge-point practice, the wrong-question book and collected questions, each reached
 * from a library home's tiles. Most tests seed server data for user 1 first: a handed-in daily
 * practice with one right and one wrong answer, or favourite rows. They then follow each started
 * screen with next() and check the texts it loads.
 */
package com.melnono.appjlr.question;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.question.activity.ErrorQuestionActivity;
import com.melnono.appjlr.question.activity.QuestionCollectionActivity;
import com.melnono.appjlr.question.activity.QuestionDetailActivity;
import com.melnono.appjlr.question.activity.QuestionLibraryActivity;
import com.melnono.appjlr.question.activity.SpecialExerciseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** Knowledge-point practice, the wrong-question book, collected questions. */
public class WrongBookTest extends QuestionTestBase {

    /**
     * Opens a library home by id; 111 has questions, 112 has none.
     */
    private QuestionLibraryActivity libraryHome(int libraryId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionLibraryActivity.class);
        intent.putExtra("library_id", libraryId);
        intent.putExtra("title", "国考行测");
        return open(QuestionLibraryActivity.class, intent);
    }

    /** A daily practice of user 1 handed in earlier: question 4 wrong, 1 right. */
    private void handedIn() {
        // Record id 7: question 1 right in part 2, question 4 wrong in part 4. Two answered of two
        // gives answer_num 2 and right_num 1.
        server.data().list("question_results").add(JSON.parseObject("{\"id\": 7, \"user_id\": 1, \"library_id\": 111,"
                + " \"testpaper_type\": \"daily\", \"testpaper_id\": 0, \"title\": \"每日一练\","
                + " \"start_answer_time\": 1765000000, \"submit_time\": 1765000300, \"right_num\": 1, \"answer_num\": 2,"
                + " \"question_num\": 2, \"score\": 1, \"answers\": ["
                + "{\"id\": 1, \"parent_id\": 0, \"part_id\": 2, \"answer\": [0], \"is_mark\": 0, \"status\": \"right\"},"
                + "{\"id\": 4, \"parent_id\": 0, \"part_id\": 4, \"answer\": [2], \"is_mark\": 0, \"status\": \"wrong\"}]}"));
    }

    @Test
    public void practiseKnowledgePoint() {
        logIn(MOBILE);
        handedIn();
        QuestionLibraryActivity library = libraryHome(111);
        library.findViewById(R.id.rl_special_exercise).performClick();
        SpecialExerciseActivity nodes = next(library, SpecialExerciseActivity.class);
        waitUntil(() -> texts(nodes).contains("常识判断"));
        // The node is expected to count the one right-answered question: one practised of its
        // three, with 1/1 right giving 100%.
        assertTrue(texts(nodes), texts(nodes).contains("练习量：1/3") && texts(nodes).contains("正确率：100%"));
        // item() lays out the node list at a fixed size so position 0 has a view to click.
        item(nodes.findViewById(R.id.recyclerview), 0).performClick();
        QuestionDetailActivity paper = next(nodes, QuestionDetailActivity.class);
        waitUntil(() -> texts(paper).contains("我国的根本大法是"));
        // The paper is titled as knowledge-point practice, and its counter shows three questions.
        assertTrue(texts(paper), texts(paper).contains("专项练习") && texts(paper).contains("/3"));
    }

    @Test
    public void noKnowledgePoints() {
        // No login and no seeding here; library 112 simply has no knowledge points.
        QuestionLibraryActivity library = libraryHome(112);
        library.findViewById(R.id.rl_special_exercise).performClick();
        SpecialExerciseActivity nodes = next(library, SpecialExerciseActivity.class);
        waitUntil(() -> texts(nodes).contains("暂无专项练习试题"));
    }

    @Test
    public void wrongQuestionBook() {
        logIn(MOBILE);
        handedIn();
        QuestionLibraryActivity library = libraryHome(111);
        library.findViewById(R.id.rl_flaw_sweeper).performClick();
        ErrorQuestionActivity book = next(library, ErrorQuestionActivity.class);
        // The seeded daily paper is listed with the ratio "1/2", which is clicked to review it.
        waitUntil(() -> texts(book).contains("1/2"));
        clickText(book, "1/2");
        QuestionDetailActivity review = next(book, QuestionDetailActivity.class);
        waitUntil(() -> texts(review).contains("这项改革____了多年的积弊"));
        // Only the wrong question 4 is reviewed. The absence of "/0" also rules out a review with
        // no questions.
        assertTrue(texts(review), !texts(review).contains("我国的根本大法是") && !texts(review).contains("/0"));
        // no knowledge-point practice handed in: the other tab is empty
        clickText(book, "专项练习");
        waitUntil(() -> texts(book).contains("您还没有错题哦"));
    }

    @Test
    public void collectedQuestions() {
        logIn(MOBILE);
        // Favourites are inserted out of id order, in three separate rows.
        for (int q : new int[]{1, 3, 2}) {
            JSONObject f = new JSONObject();
            f.put("user_id", 1);
            f.put("library_id", 111);
            f.put("question_id", q);
            server.data().insert("question_favorites", f);
        }
        QuestionLibraryActivity library = libraryHome(111);
        library.findViewById(R.id.rel_collection).performClick();
        QuestionCollectionActivity groups = next(library, QuestionCollectionActivity.class);
        waitUntil(() -> texts(groups).contains("单选题"));
        // Three favourites split into a group of two and a group of one.
        assertTrue(texts(groups), texts(groups).contains("2道") && texts(groups).contains("1道"));
        clickText(groups, "单选题");
        QuestionDetailActivity review = next(groups, QuestionDetailActivity.class);
        waitUntil(() -> texts(review).contains("我国的根本大法是"));
        // The single-choice group opens with two questions, so the favourite outside that group
        // must not appear.
        assertTrue(texts(review), texts(review).contains("/2") && !texts(review).contains("光在真空中")
                && !texts(review).contains("/0"));
    }
}
