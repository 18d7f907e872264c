package com.melnono.appjlr.question;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import com.melnono.appjlr.AppTest;
import com.melnono.appjlr.question.adapter.QuestionViewHolder;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the question-bank tests: finding shown texts and following started screens. */
abstract class QuestionTestBase extends AppTest {

    /** The registered user the tests log in as (id 1). */
    static final String MOBILE = "13800000000";

    static View findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** Waits for the text to show, then clicks it (or its first clickable parent). */
    static void clickText(Activity activity, String text) {
        waitUntil(() -> findText(activity, text) != null);
        View v = findText(activity, text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen as the system would start it with this intent. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        opened.add(controller);
        return controller.setup().visible().get();
    }

    /** Opens the screen the activity started last. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", got " + intent);
        }
        return open(cls, intent);
    }

    /** Closes the screens a test opened, which ends their timers and requests. */
    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        opened.clear();
    }

    /** The item view at position of the first RecyclerView under root holding one. */
    static View item(View recycler, int position) {
        RecyclerView list = (RecyclerView) recycler;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** Clicks the button with this text on the dialog shown last. */
    static void clickDialog(String text) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /** Picks option index of the question at position of a question pager. */
    static void choose(RecyclerView pager, int position, int option) {
        pager.scrollToPosition(position);
        waitUntil(() -> item(pager, position) != null);
        QuestionViewHolder h = (QuestionViewHolder) pager.findViewHolderForAdapterPosition(position);
        ViewGroup options = h.option_group;
        CheckBox box = findCheckBox(options.getChildAt(option));
        box.performClick();
    }

    private static CheckBox findCheckBox(View v) {
        if (v instanceof CheckBox) {
            return (CheckBox) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CheckBox c = findCheckBox(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    static JSONObject record(String collection, int id) {
        return server.data().byId(collection, id);
    }

    /** A data date-time "yyyy-MM-dd HH:mm:ss" this many seconds from now. */
    static String at(long secondsFromNow) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(System.currentTimeMillis() + secondsFromNow * 1000L));
    }
}
