/** Stand-in for the BJY live SDK's com.baijiayun.livecore.utils.DisplayUtils (SDK not served). */
package com.baijiayun.livecore.utils;

import android.content.Context;

public class DisplayUtils {
    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * getScreenDensity(context) + 0.5f);
    }
}
