package com.melnono.appjlr.user;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.melnono.appjlr.AppTest;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base of the user-centre job tests: reaching the "我的" tab and the screens it starts. */
public abstract class UserJobs extends AppTest {

    protected static final String MOBILE = "13800000000";

    /** The launcher with the user logged in, switched to the user-centre tab. */
    protected static Activity userCenter() throws Exception {
        logIn(MOBILE);
        Activity home = launchApp();
        settle();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitUntil(() -> texts(home).contains("金币"));
        return home;
    }

    /** Opens the screen the activity just started, checking it is of the class expected. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = started(from, cls);
        T activity = launch(cls, intent);
        settle();
        return activity;
    }

    /**
     * The intent that started a screen of this class, skipping others started meanwhile (e.g. the
     * launcher's permission requests).
     */
    protected static Intent started(Activity from, Class<? extends Activity> cls) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("no " + cls.getSimpleName() + " started", intent);
        } while (intent.getComponent() == null || !cls.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Waits for a screen of this class to be started (after network answers) and gives its intent. */
    protected static Intent awaitStarted(Activity from, Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null;
                    i = found[0] == null ? shadowOf(from).getNextStartedActivity() : null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Clicks the visible view of the tree showing exactly this text. */
    protected static void clickText(View root, String text) {
        View v = find(root, text, false);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /** The visible view showing exactly this text. */
    protected static View view(View root, String text) {
        View v = find(root, text, false);
        assertNotNull("no view shows " + text, v);
        return v;
    }

    /** The list row (child of a RecyclerView) holding a view showing this text. */
    protected static View row(View root, String text) {
        View v = find(root, text, true);
        assertNotNull("no row shows " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Clicks a list row as the user taps it. */
    protected static void clickRow(View root, String text) {
        row(root, text).performClick();
        settle();
    }

    private static View find(View view, String text, boolean part) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (part ? ((TextView) view).getText().toString().contains(text)
                : text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button of the dialog shown last. */
    protected static void clickDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        clickText(dialog.getWindow().getDecorView(), text);
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
