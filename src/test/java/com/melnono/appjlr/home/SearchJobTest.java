/*
 * Drives the search screen in the two modes chosen by the "type" extra, "home_page" and
 * "certificate", checking the hint, hot words, suggestions while typing, results on Enter, history
 * and opening a course. Which fragment is shown follows the box: empty shows KeyHotFragment, typed
 * text shows SearchAutoCompleteFragment and Enter shows SearchListFragment. shownPart waits for
 * each one to appear, and searchCount reads the server's "search_keys" to check that Enter
 * recorded the keyword under the mode's category. The steps depend on order, since the history
 * block only appears after a search has been made.
 */
package com.melnono.appjlr.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.CourseDetailsActivity;
import com.melnono.appjlr.home.fragment.HomePageFragment;
import com.melnono.appjlr.home.search.activity.SearchActivity;
import com.melnono.appjlr.home.search.fragment.KeyHotFragment;
import com.melnono.appjlr.home.search.fragment.SearchAutoCompleteFragment;
import com.melnono.appjlr.home.search.fragment.SearchListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Searching courses from the home title bar and from the certificate channel. */
public class SearchJobTest extends HomeScreens {

    /**
     * The fragment for a box state is not there at once after setText or Enter, so this waits
     * until it is both found and has a view, then returns that view.
     */
    private static View shownPart(FragmentActivity search, Class<? extends android.support.v4.app.Fragment> cls) {
        waitUntil(() -> fragment(search, cls) != null && fragment(search, cls).getView() != null);
        return fragment(search, cls).getView();
    }

    /**
     * Only an ACTION_DOWN of Enter is dispatched to the activity; no ACTION_UP follows.
     */
    private static void enter(Activity search) {
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Returns the stored count for the keyword and category pair, or 0 when no entry matches, so a
     * missing entry and a zero count look the same.
     */
    private static int searchCount(String keyword, String category) {
        for (Object o : server.data().list("search_keys")) {
            JSONObject k = (JSONObject) o;
            if (keyword.equals(k.getString("keyword")) && category.equals(k.getString("category"))) {
                return k.getIntValue("count");
            }
        }
        return 0;
    }

    /** Hot words, suggestions while typing, results on Enter, history; a result opens the course. */
    @Test
    public void searchFromHome() throws Exception {
        FragmentActivity home = (FragmentActivity) launchApp();
        clearStarted();
        // The title bar of the home page opens search in "home_page" mode.
        fragment(home, HomePageFragment.class).getView().findViewById(R.id.tv_title).performClick();
        Intent intent = nextStarted();
        assertEquals("home_page", intent.getStringExtra("type"));
        FragmentActivity search = open(intent);
        EditText box = search.findViewById(R.id.search_text);
        assertEquals("搜索热门课程", box.getHint().toString());

        View hot = shownPart(search, KeyHotFragment.class);
        // Hot words are matched as one block joined by newlines, so their order counts as well as
        // their presence.
        waitUntil(() -> texts(hot).contains("国考\n申论\n银行\n面试"));
        // No search has been made yet, so the history block is hidden.
        assertEquals(View.GONE, hot.findViewById(R.id.llayout_history).getVisibility());

        box.setText("申论");
        View suggestions = shownPart(search, SearchAutoCompleteFragment.class);
        waitUntil(() -> texts(suggestions).contains("申论写作精讲录播课\n申论范文100篇（图书）"));

        enter(search);
        RecyclerView results = shownPart(search, SearchListFragment.class).findViewById(R.id.recyclerview);
        // "申论" finds courses 102 and 108, in that order.
        assertEquals(Arrays.asList(102, 108), ids(results));
        // Home searches are counted under the category "all".
        assertEquals(10, searchCount("申论", "all"));
        row(results, 0).performClick();
        Intent course = nextStarted();
        assertEquals(CourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        // The result row passes the course id as an int extra "id".
        assertEquals(102, course.getIntExtra("id", 0));

        // Emptying the box brings back the hot-word part, now with a history holding only the
        // keyword just searched.
        box.setText("");
        View again = shownPart(search, KeyHotFragment.class);
        waitUntil(() -> again.findViewById(R.id.llayout_history).getVisibility() == View.VISIBLE);
        RecyclerView history = again.findViewById(R.id.recycler_history);
        assertEquals(Collections.singletonList("申论"), adapter(history).getData());
    }

    /** The code's checks: Enter with an empty box, no suggestion, no result; history cleared after confirming. */
    @Test
    public void searchChecks() throws Exception {
        FragmentActivity search = launch(SearchActivity.class, new Intent().putExtra("type", "home_page"));
        EditText box = search.findViewById(R.id.search_text);
        // Enter on an empty box only shows a toast and starts no search.
        enter(search);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        box.setText("口腔");
        View suggestions = shownPart(search, SearchAutoCompleteFragment.class);
        // A keyword with no suggestion shows the no-match text, yet Enter still searches and the
        // result part shows its empty text.
        waitUntil(() -> texts(suggestions).contains("没有查找到对应关键词"));
        enter(search);
        View results = shownPart(search, SearchListFragment.class);
        waitUntil(() -> texts(results).contains("抱歉，没有发现相关内容"));

        box.setText("");
        View hot = shownPart(search, KeyHotFragment.class);
        // The search without results still went into history, since the history block is now
        // shown.
        waitUntil(() -> hot.findViewById(R.id.llayout_history).getVisibility() == View.VISIBLE);
        hot.findViewById(R.id.history_clear).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确认删除全部搜索记录？"));
        // Clearing needs the confirm dialog; only after 确认 is the block hidden and the history
        // adapter empty.
        clickText(confirm.getWindow().getDecorView(), "确认");
        assertEquals(View.GONE, hot.findViewById(R.id.llayout_history).getVisibility());
        assertTrue(adapter((RecyclerView) hot.findViewById(R.id.recycler_history)).getData().isEmpty());
    }

    /** Certificate search: its own hot words and only certificate courses in the results. */
    @Test
    public void searchCertificateCourses() throws Exception {
        // Certificate mode has its own hint and its own hot words.
        FragmentActivity search = launch(SearchActivity.class, new Intent().putExtra("type", "certificate"));
        EditText box = search.findViewById(R.id.search_text);
        assertEquals("搜索资格类考试课程", box.getHint().toString());
        View hot = shownPart(search, KeyHotFragment.class);
        waitUntil(() -> texts(hot).contains("银行从业\n法律法规"));

        box.setText("银行");
        enter(search);
        RecyclerView results = shownPart(search, SearchListFragment.class).findViewById(R.id.recyclerview);
        assertEquals(Collections.singletonList(109), ids(results));
        // The certificate search is counted under "qc", kept apart from the "all" counts of home
        // searches.
        assertEquals(1, searchCount("银行", "qc"));
    }
}
