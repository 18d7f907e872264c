/*
 * Drives the settings screens end to end through Robolectric, starting from a logged-in account
 * and the launcher's fourth tab. Each test opens the user centre, clicks real views and the
 * buttons of confirmation dialogs, then checks what resulted: ACache entries, the push alias and
 * tags, the cookie store, started intents, scheduled alarms and what the server answers. Screen
 * changes are followed with next, which takes the next started-activity intent recorded by the
 * application shadow and launches it, so every click that starts a screen must be matched by one
 * next call, in the same order. Dialog buttons are found by their visible text through a recursive
 * view search, and settle or waitUntil let queued main-looper work and asynchronous requests
 * finish before anything is asserted.
 */
package com.melnono.appjlr.settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melnono.appjlr.AppTest;
import com.melnono.appjlr.R;
import com.melnono.appjlr.app.MApp;
import com.melnono.appjlr.home.activity.HomeActivity;
import com.melnono.appjlr.login.activity.LoginActivity;
import com.melnono.appjlr.user.activity.AboutActivity;
import com.melnono.appjlr.user.activity.SettingActivity;
import com.melnono.appjlr.user.activity.TestSettingActivity;
import com.melnono.common.cache.ACache;
import com.melnono.data.UrlNet;
import com.melnono.data.user.url.UserUrl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: reached from the user centre tab of the launcher.
 */
public class SettingsJobsTest extends AppTest {

    /**
     * Account every test here logs in with; clearCache expects its cached user id to be "1"
     * afterwards.
     */
    private static final String MOBILE = "13800000000";

    /** The cache size is shown; clearing it keeps the session and shows 0KB. */
    @Test
    public void clearCache() throws Exception {
        logIn(MOBILE);
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // A new char array is all '\0', so replacing that char gives 300 * 1024 = 307200 'x'
        // characters, enough for the shown size to be a non-zero KB count.
        cache.put("search_history", new String(new char[300 * 1024]).replace('\0', 'x'));
        Activity settings = openSettings();
        TextView size = settings.findViewById(R.id.tv_size);
        // The label must read digits followed by KB and must not be 0KB, so it reflects the entry
        // just written.
        assertTrue(size.getText().toString().matches("\\d+KB") && !"0KB".equals(size.getText().toString()));

        settings.findViewById(R.id.rel_clearcache).performClick();
        // Nothing is cleared until the dialog's confirm button is clicked; click finds that button
        // by its text.
        click(ShadowDialog.getLatestDialog(), "清除确认");
        // The label changes only once the clear has finished, so the test polls instead of
        // asserting at once.
        waitUntil(() -> "0KB".equals(size.getText().toString()));
        // The history entry is gone while the token and user id survive, so clearing the cache
        // keeps the user logged in.
        assertNull(cache.getAsString("search_history"));
        assertNotNull(cache.getAsString("access_token"));
        assertEquals("1", cache.getAsString("my_user_id"));
    }

    /** Logging out ends the session on the server and here, clears the push alias, opens the login. */
    @Test
    public void logOut() throws Exception {
        logIn(MOBILE);
        // Gives the push service an alias and a tag, so the logout can be seen removing both; the
        // emptied alias also serves as the sign that the logout has completed.
        JPushInterface.setAliasAndTags(RuntimeEnvironment.getApplication(), "1", java.util.Collections.singleton("development"), null);
        // The token is read before logging out so the server can later be asked whether it still
        // accepts it.
        String token = ACache.get(RuntimeEnvironment.getApplication()).getAsString("access_token");
        Activity settings = openSettings();

        settings.findViewById(R.id.tv_logout).performClick();
        click(ShadowDialog.getLatestDialog(), "确认退出");
        waitUntil(() -> JPushInterface.getAlias().isEmpty());
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        assertNull(cache.getAsString("access_token"));
        assertNull(cache.getAsString("my_user_id"));
        assertTrue(JPushInterface.getTags().isEmpty());
        assertTrue(MApp.getCookieStore().getAllCookie().isEmpty());
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The clear-task flag drops the old activity stack, so going back from the login screen
        // cannot reach screens of the ended session.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Sending the old token must now get status 100401 rather than a normal answer, showing
        // the session ended on the server and not just in the local cache.
        assertEquals(100401, status(UserUrl.BASE_INFO, token));
    }

    /** About shows the version; ten taps on the logo show the developer options in the user centre. */
    @Test
    public void aboutUnlocksDeveloperOptions() throws Exception {
        logIn(MOBILE);
        Activity home = launchApp();
        View userCenter = openUserCenter(home);
        View devOption = userCenter.findViewById(R.id.rl_test_setting);
        // devOption belongs to the user centre view fetched before leaving home; the same instance
        // is checked again after the taps on About.
        assertEquals(View.GONE, devOption.getVisibility());
        userCenter.findViewById(R.id.rel_user_setting).performClick();
        Activity settings = next(SettingActivity.class);
        settings.findViewById(R.id.rel_about).performClick();
        Activity about = next(AboutActivity.class);
        assertTrue(texts(about).contains("关于我们"));
        assertTrue(texts(about).contains("示例应用V2.4.0"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the device has been up a while
        // Loop runs for i = 0 to 8, which is nine taps; the row must still be hidden after them,
        // and only the tenth tap below unlocks it.
        for (int i = 0; i < 9; i++) {
            about.findViewById(R.id.iv_logo).performClick();
        }
        settle();
        assertEquals(View.GONE, devOption.getVisibility());
        about.findViewById(R.id.iv_logo).performClick();
        settle();
        assertEquals("开发者选项已显示", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, devOption.getVisibility());
    }

    /** The developer option saves the chosen host after a logout and restarts; the next MApp start uses it. */
    @Test
    public void switchBackendHost() throws Exception {
        logIn(MOBILE);
        // a debug build shows the developer option without unlocking it
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        View userCenter = openUserCenter(launchApp());
        userCenter.findViewById(R.id.rl_test_setting).performClick();
        Activity testSetting = next(TestSettingActivity.class);
        TextView label = testSetting.findViewById(R.id.tv_test_url);
        assertEquals("", label.getText().toString()); // the stand-in server is none of the named hosts

        testSetting.findViewById(R.id.ll_test_url).performClick();
        android.app.AlertDialog choose = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("切换测试地址", shadowOf(choose).getTitle().toString());
        // Position 1 is the second list entry; after the positive button the label must read TEST.
        choose.getListView().performItemClick(null, 1, 1);
        choose.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("TEST", label.getText().toString());

        testSetting.findViewById(R.id.bt_save).performClick();
        // Saving needs this confirmation; after it the app writes the host to ACache, drops the
        // session, kills its process and schedules a relaunch.
        click(ShadowDialog.getLatestDialog(), "确定");
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // The host is written asynchronously, so the test polls for the cache entry.
        waitUntil(() -> cache.getAsString("base_test_url") != null);
        assertEquals(UrlNet.TestUrl.TEST.getTestUrl(), cache.getAsString("base_test_url"));
        assertNull(cache.getAsString("access_token"));
        // ShadowProcess only records the kill, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The relaunch is an alarm; its PendingIntent wraps the intent that must target
        // HomeActivity.
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
        Intent relaunch = shadowOf(restart.operation).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), relaunch.getComponent().getClassName());

        // MApp.onCreate overwrites this static field, so it is saved here and restored in finally;
        // otherwise later tests in the same JVM would still use the TEST host.
        String host = UrlNet.BASE_TEST_URL;
        try {
            ((MApp) RuntimeEnvironment.getApplication()).onCreate();
            // A fresh onCreate must read base_test_url from the cache into UrlNet.BASE_TEST_URL.
            assertEquals(UrlNet.TestUrl.TEST.getTestUrl(), UrlNet.BASE_TEST_URL);
        } finally {
            UrlNet.BASE_TEST_URL = host;
        }
    }

    /** The envelope status the server answers to a request with the token. */
    private static int status(String url, String token) throws Exception {
        // Sends a POST with an empty form body and the token as the Authorization header, the same
        // way the app's own requests carry it.
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).header("Authorization", token)
                .post(new okhttp3.FormBody.Builder().build()).build();
        // try-with-resources closes the response; fastjson's getIntValue gives 0 when the body has
        // no status field.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string()).getIntValue("status");
        }
    }

    /**
     * Opens home, then the user centre, clicks the settings row and returns the SettingActivity
     * that click started.
     */
    private Activity openSettings() throws Exception {
        Activity home = launchApp();
        openUserCenter(home).findViewById(R.id.rel_user_setting).performClick();
        return next(SettingActivity.class);
    }

    /**
     * Tab index 3 is the fourth tab; settle runs the fragment switch before contentLayout is
     * looked up.
     */
    private static View openUserCenter(Activity home) {
        TabWidget tabs = home.findViewById(android.R.id.tabs);
        tabs.getChildAt(3).performClick();
        settle();
        return home.findViewById(R.id.contentLayout);
    }

    /**
     * Reads the queue of the application shadow rather than one activity's, so it sees a start
     * made by any activity; the intent is launched as-is, so its extras reach the new screen.
     */
    private static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    /** Clicks the view of the dialog that shows the text. */
    static void click(Dialog dialog, String text) {
        // The text doubles as the failure message when no view shows it.
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        settle();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the given text; buttons are TextViews, so dialog buttons match too; null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
