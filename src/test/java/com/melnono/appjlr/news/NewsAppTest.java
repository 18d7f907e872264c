package com.melnono.appjlr.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.AppTest;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the sign-in, news, career-talk and free-material tests.
 */
abstract class NewsAppTest extends AppTest {

    /**
     * Clicks the view showing text, or its nearest clickable parent, as a tap on it would, and
     * lets the main thread lay out what the tap showed (e.g. a popup).
     */
    static void tapText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** The popup window shown last. */
    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Lets delayed main-thread work (postDelayed) run. */
    static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Adds a home label with the action link (as the server's label settings would), starts the
     * app, taps the label and returns the Intent of the screen it opens.
     */
    static Intent openFromHomeLabel(String name, String actionUrl) throws Exception {
        JSONObject label = new JSONObject(true);
        label.put("name", name);
        label.put("code", "");
        label.put("img_url", "");
        label.put("action_url", actionUrl);
        server.data().list("labels").getJSONObject(0).getJSONArray("child").add(label);
        Activity home = launchApp();
        settle();
        tapText(home, name);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }
}
