package com.melnono.common.sys;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's activity stack and starts screens from the top one, so code without an
 * activity at hand (adapters, helpers) can navigate. The Application registers it with
 * {@link #init(Application)}; from then on every activity is tracked through the lifecycle
 * callbacks.
 */
public class ActivityNavigator implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityNavigator";
    private static final ActivityNavigator INSTANCE = new ActivityNavigator();

    private final List<Activity> mActivities = new ArrayList<>();
    private Context mAppContext;

    private ActivityNavigator() {
    }

    /**
     * Starts tracking the application's activities. Call from Application.onCreate.
     */
    public static void init(Application application) {
        if (INSTANCE.mAppContext != application) {
            INSTANCE.mAppContext = application;
            synchronized (INSTANCE.mActivities) {
                INSTANCE.mActivities.clear();
            }
            application.registerActivityLifecycleCallbacks(INSTANCE);
        }
    }

    public static ActivityNavigator navigator() {
        return INSTANCE;
    }

    /**
     * Finishes every tracked activity.
     */
    public static void removeAll() {
        List<Activity> activities;
        synchronized (INSTANCE.mActivities) {
            activities = new ArrayList<>(INSTANCE.mActivities);
            INSTANCE.mActivities.clear();
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * @return whether an activity of this class is in the stack
     */
    public boolean isThereActivity(Class<?> cls) {
        synchronized (mActivities) {
            for (Activity activity : mActivities) {
                if (activity.getClass() == cls && !activity.isFinishing()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void navigateTo(Class<?> cls) {
        navigateTo(cls, new Intent());
    }

    public void navigateTo(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        navigateTo(cls, intent);
    }

    public void navigateTo(Class<?> cls, Intent intent) {
        Activity top = topActivity();
        if (top != null) {
            intent.setClass(top, cls);
            top.startActivity(intent);
        } else if (mAppContext != null) {
            intent.setClass(mAppContext, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mAppContext.startActivity(intent);
        } else {
            Log.e(TAG, "no activity to start " + cls.getName() + " from");
        }
    }

    /**
     * Starts the screen for a result; the result comes back to the current top activity.
     */
    public void navigateTo(Class<?> cls, int requestCode) {
        Activity top = topActivity();
        if (top != null) {
            top.startActivityForResult(new Intent(top, cls), requestCode);
        } else {
            Log.e(TAG, "no activity to start " + cls.getName() + " for a result");
        }
    }

    private Activity topActivity() {
        synchronized (mActivities) {
            for (int i = mActivities.size() - 1; i >= 0; i--) {
                Activity activity = mActivities.get(i);
                if (!activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }

    // ---------------- lifecycle ----------------

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (mActivities) {
            mActivities.add(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The resumed activity is the top of the stack.
        synchronized (mActivities) {
            if (mActivities.remove(activity)) {
                mActivities.add(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (mActivities) {
            mActivities.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
