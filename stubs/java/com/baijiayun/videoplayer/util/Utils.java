/** Stand-in for the BJY SDK's com.baijiayun.videoplayer.util.Utils (SDK not served). */
package com.baijiayun.videoplayer.util;

import android.content.Context;

public class Utils {
    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
