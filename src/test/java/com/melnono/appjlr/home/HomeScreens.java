package com.melnono.appjlr.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.AppTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the home-area tests: fragments, list rows and the screens started from a click. */
public abstract class HomeScreens extends AppTest {

    /** The next activity started by any screen (null when none). */
    protected static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The first fragment of the class in the activity, searched through child fragments. */
    /** The first fragment of the class, once the screen has it (pages come with server data). */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        waitUntil(() -> !fragments(activity, cls).isEmpty() && fragments(activity, cls).get(0).getView() != null);
        return fragments(activity, cls).get(0);
    }

    protected static <T extends Fragment> List<T> fragments(FragmentActivity activity, Class<T> cls) {
        List<T> out = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), cls, out);
        return out;
    }

    private static <T extends Fragment> void collect(FragmentManager fm, Class<T> cls, List<T> out) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                out.add(cls.cast(f));
            }
            if (f.isAdded()) {
                collect(f.getChildFragmentManager(), cls, out);
            }
        }
    }

    /** The BaseQuickAdapter of a list. */
    @SuppressWarnings("unchecked")
    protected static <T> BaseQuickAdapter<T, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<T, ?>) list.getAdapter();
    }

    /** The row view of a data position (header rows skipped), scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        int adapterPosition = adapter(list).getHeaderLayoutCount() + position;
        list.scrollToPosition(adapterPosition);
        layout(list);
        return list.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    /** Scrolls the list to its last row, which binds the load-more row and asks for the next page. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
    }

    protected static void layout(View view) {
        settleLooper();
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        settleLooper();
    }

    private static void settleLooper() {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The first view of the tree (depth first) with the given id that is shown. */
    protected static <V extends View> V shown(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            @SuppressWarnings("unchecked") V v = (V) root;
            return v;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                V v = shown(g.getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected static <V extends View> V shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the shown text (or the nearest clickable view around it). */
    protected static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Starts the activity of an Intent a screen started (as the system would). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    /** The course ids of the first course list shown by the screen, once it has loaded. */
    protected static List<Integer> ids(Activity activity) {
        return ids((RecyclerView) shown(activity, com.melnono.appjlr.R.id.recyclerview));
    }

    /** The course ids of a course list, once it has loaded. */
    protected static List<Integer> ids(RecyclerView list) {
        waitUntil(() -> adapter(list).getEmptyView() != null);
        List<Integer> out = new ArrayList<>();
        for (Object o : adapter(list).getData()) {
            out.add(((com.melnono.data.home.model.DiscoveryCourseListBean) o).getId());
        }
        return out;
    }

    /** Drops the starts made so far (the home screen's permission requests). */
    protected static void clearStarted() {
        while (nextStarted() != null) {
            // dropped
        }
    }

    /** The page of a banner (LoopLayout) that is on show. */
    protected static View currentBanner(ViewGroup loopLayout) {
        layout(loopLayout);
        ViewGroup pager = (ViewGroup) loopLayout.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner on show");
    }

    /** A copy of a course record of the data under a new id and title. */
    protected static JSONObject addCourse(int copyOf, int id, String title) {
        JSONObject copy = (JSONObject) server.data().byId("courses", copyOf).clone();
        copy.put("id", id);
        copy.put("title", title);
        server.data().list("courses").add(copy);
        return copy;
    }
}
