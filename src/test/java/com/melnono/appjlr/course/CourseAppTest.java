package com.melnono.appjlr.course;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertNotNull;

/** Helpers shared by the course jobs' tests. */
public abstract class CourseAppTest extends AppTest {

    /** The next activity the app started (by any screen), opened as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openNext(Class<T> expected) {
        Intent intent = nextIntent();
        assertNotNull("no activity started", intent);
        assertNotNull("started " + intent, intent.getComponent());
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().visible().get();
    }

    /** Whether a started activity waits to be opened (the queue is left as it is). */
    protected static boolean startedPending() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** The next started activity's intent, past the system's permission requests. */
    protected static Intent nextIntent() {
        Intent intent;
        do {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Clicks the row of a RecyclerView (laid out first) that shows the text. */
    protected static void clickRow(RecyclerView list, String text) {
        View row = rowWith(list, text);
        assertNotNull("no row with " + text + " in\n" + texts(list), row);
        row.performClick();
    }

    protected static View rowWith(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown RecyclerView of the tree that has a row with the text (the window laid out first). */
    protected static RecyclerView listWith(View root, String text) {
        View top = root.getRootView();
        top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 1920);
        return findList(root, text);
    }

    private static RecyclerView findList(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof RecyclerView && texts(root).contains(text)) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = findList(((ViewGroup) root).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    protected static JSONObject record(String collection, Object id) {
        return server.data().byId(collection, id);
    }
}
