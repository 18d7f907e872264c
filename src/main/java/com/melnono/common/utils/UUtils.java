package com.melnono.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Assorted app and device helpers.
 */
public class UUtils {

    /**
     * Scales an image size in place: the longer side is brought down to maxSize, and the shorter
     * side is kept at least minSize (but not above maxSize).
     *
     * @param size {width, height}, replaced by the size to show
     */
    public static void calculateImageSize(int[] size, int maxSize, int minSize) {
        int width = size[0];
        int height = size[1];
        if (width <= 0 || height <= 0) {
            size[0] = minSize;
            size[1] = minSize;
            return;
        }
        float scale = Math.max(width, height) > maxSize ? (float) maxSize / Math.max(width, height) : 1f;
        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        if (w < minSize) {
            w = Math.min(minSize, maxSize);
        }
        if (h < minSize) {
            h = Math.min(minSize, maxSize);
        }
        size[0] = w;
        size[1] = h;
    }

    /**
     * Opens the app's page in an app store.
     */
    public static void goToMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort(context, "您的手机没有安装应用市场");
        }
    }

    public static boolean isApkDebugable(Context context) {
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return whether the activity's window is full screen, so the status bar height is not
     * already left out of its visible frame and has to be added in keyboard height checks
     */
    public static boolean isCalculationChinHeight(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * @return whether one of this app's processes is in the foreground
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName != null
                    && process.processName.startsWith(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks QQ to open the join page of the group with this key.
     *
     * @return false when QQ is not installed or cannot handle it
     */
    public static boolean joinQQGroup(Context context, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return whether the system navigation is gesture-based (no navigation bar)
     */
    public static boolean navigationGestureEnabled(Context context) {
        try {
            // 0: three buttons, 1: two buttons, 2: gestures
            return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Narrows the tabs of a TabLayout to their titles with marginDp on each side, so the
     * indicator under a tab is as wide as its title.
     */
    public static void reflex(final TabLayout tabLayout, final int marginDp) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int margin = DimensUtils.dip2px(tabLayout.getContext(), marginDp);
                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        View tabView = tabStrip.getChildAt(i);
                        TextView textView = tabTextView(tabView);
                        if (textView == null) {
                            continue;
                        }
                        tabView.setPadding(0, 0, 0, 0);
                        int width = textView.getWidth();
                        if (width == 0) {
                            textView.measure(0, 0);
                            width = textView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = margin;
                        params.rightMargin = margin;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static TextView tabTextView(View tabView) {
        for (String name : new String[]{"textView", "mTextView"}) {
            try {
                Field field = tabView.getClass().getDeclaredField(name);
                field.setAccessible(true);
                return (TextView) field.get(tabView);
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
