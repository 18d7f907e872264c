package com.melnono.appjlr.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.AppTest;
import com.melnono.appjlr.login.activity.SlideValidateActivity;
import com.melnono.common.cache.ACache;
import com.melnono.common.utils.UConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the login tests: opens the screens one after another as the app starts them, plays the
 * slider page's part and destroys the screens afterwards (they listen on the static RxBus).
 */
public abstract class LoginScreens extends AppTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void resetCountdowns() {
        UConfig.REGISTE_REMAIN_TIME = 0;
        UConfig.FORGET_REMAIN_TIME = 0;
    }

    @After
    public void closeScreens() {
        // a running resend countdown would otherwise go on counting in the background
        UConfig.REGISTE_COUNT_DOWN_FINISH = false;
        UConfig.FORGET_COUNT_DOWN_FINISH = false;
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed with its task
            }
        }
        UConfig.REGISTE_REMAIN_TIME = 0;
        UConfig.FORGET_REMAIN_TIME = 0;
        UConfig.REGISTE_COUNT_DOWN_FINISH = true;
        UConfig.FORGET_COUNT_DOWN_FINISH = true;
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        opened.add(controller);
        T activity = controller.setup().visible().get();
        settle();
        return activity;
    }

    /** The Intent of the screen started last (null when none). */
    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen the app just started, checking it is of the class expected. */
    protected <T extends Activity> T next(Class<T> cls) {
        Intent intent = started();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** Waits for the app to start a screen of this class and gives its Intent. */
    protected static Intent waitForStart(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent intent = started();
            if (intent != null && cls.getName().equals(intent.getComponent().getClassName())) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Plays the slider page on the SlideValidateActivity the app just started: the slider reaches
     * the end, the page reports code 200, and the app has the SMS code sent. Gives that code.
     */
    protected String passSlider(String mobile) {
        SlideValidateActivity slider = next(SlideValidateActivity.class);
        assertEquals(mobile, slider.getIntent().getStringExtra("phone"));
        slider.validateResult("{\"code\":\"200\",\"message\":\"验证通过\"}");
        waitUntil(() -> slider.isFinishing() && server.lastCode(mobile) != null);
        return server.lastCode(mobile);
    }

    /** The view of the fragment of this class shown by the activity. */
    protected static View fragmentView(FragmentActivity activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        settle();
    }

    /** Clicks the button of the dialog shown last. */
    protected static void clickDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View button = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        button.performClick();
        settle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    /** A user of the server's data with this mobile and password; gives its record. */
    protected static JSONObject addUser(String mobile, String password, String nickname) {
        JSONObject user = new JSONObject(true);
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("nickname", nickname);
        user.put("avatar", "");
        user.put("sex", "1");
        user.put("stu_id", "2026" + mobile.substring(7));
        user.put("coin", 0);
        return server.data().insert("users", user);
    }

    /** The launcher screen, as the system starts it. */
    protected Activity openApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String cached(String key) {
        return ACache.get(RuntimeEnvironment.getApplication()).getAsString(key);
    }
}
