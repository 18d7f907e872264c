/** Stand-in for the BJY playback SDK's com.baijiayun.playback.util.DisplayUtils (SDK not served). */
package com.baijiayun.playback.util;

import android.content.Context;

public class DisplayUtils {
    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * getScreenDensity(context) + 0.5f);
    }
}
