/*
 * Simulates the push service's broadcasts to check the home message badge and the screen a
 * notification opens. Also checks that a password login sets the push alias and tags. push() sends
 * each broadcast scoped to the app package and settles the looper, so effects are visible on
 * return. started() drains the application's started-activity queue until it finds the expected
 * screen.
 */
package com.melnono.appjlr.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melnono.appjlr.AppTest;
import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.CourseDetailsActivity;
import com.melnono.appjlr.login.activity.LoginActivity;
import com.melnono.appjlr.login.fragment.PasswordLoginFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: notifications delivered to JlrJPushReceiver as the push service's
 * intents, and the push identity set at login.
 */
public class PushJobsTest extends AppTest {

    /** A notification that arrives counts on the home message badge; opening it resets the badge and opens its action link. */
    @Test
    public void receiveAndOpenNotification() throws Exception {
        // The badge is checked on the home screen that stays open while broadcasts arrive.
        logIn("13800000000");
        Activity home = launchApp();
        TextView badge = home.findViewById(R.id.tv_message_number);
        assertEquals(View.INVISIBLE, badge.getVisibility());

        // Each received notification adds one to the badge, whatever its action. Two arrivals must
        // show "2".
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"biz_type\":1,\"action\":\"c=course&a=detail&id=101\"}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"biz_type\":1,\"action\":\"c=course&a=detail&id=102\"}");
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        // Clearing earlier starts means the search below can only match a screen started by the
        // opened notification.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"biz_type\":1,\"action\":\"c=course&a=detail&id=102\"}");
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // The action link's id parameter, 102, is passed on as the int extra "id".
        Intent detail = started(CourseDetailsActivity.class);
        assertEquals(102, detail.getIntExtra("id", 0));
    }

    /** A login registers the user id as push alias with the build's tag. */
    @Test
    public void loginSetsPushIdentity() throws Exception {
        // Gives user 1 a known password so the login form can succeed.
        server.data().byId("users", 1).put("password", "abc12345");
        // Resetting alias and tags to empty first means the later wait can only pass because of
        // this login.
        JPushInterface.setAliasAndTags(RuntimeEnvironment.getApplication(), "", Collections.<String>emptySet(), null);
        FragmentActivity login = (FragmentActivity) launch(LoginActivity.class, new Intent());
        View page = null;
        // The login screen may hold several fragments; only the password page has the fields used
        // below.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof PasswordLoginFragment) {
                page = f.getView();
            }
        }
        assertNotNull(page);
        ((TextView) page.findViewById(R.id.edt_phone_num)).setText("13800000000");
        ((TextView) page.findViewById(R.id.edt_password)).setText("abc12345");
        ((CheckBox) page.findViewById(R.id.cb_user_agreement)).setChecked(true);
        // The user-agreement box is checked first, since the form is filled completely before
        // submitting.
        page.findViewById(R.id.tv_goto_login).performClick();

        // The alias is the logged-in user's id as a string, and it is set only after the login
        // reply, hence the wait.
        waitUntil(() -> "1".equals(JPushInterface.getAlias()));
        assertEquals(Collections.singleton("production"), JPushInterface.getTags());
    }

    /** Delivers the push service's broadcast to the app's receivers. */
    private static void push(String action, String extra) {
        Intent intent = new Intent(action);
        // Category and package are both the app's own package name, so only the app's receivers
        // get the broadcast.
        intent.addCategory(RuntimeEnvironment.getApplication().getPackageName());
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // settle() runs the receiver and the UI updates it posts before the caller asserts.
        settle();
    }

    /**
     * Returns the first queued start of cls; non-matching starts are consumed along the way.
     * Throws AssertionError if none matches.
     */
    private static Intent started(Class<?> cls) {
        Intent intent;
        // Loops until the queue is empty, at which point getNextStartedActivity returns null.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }
}
