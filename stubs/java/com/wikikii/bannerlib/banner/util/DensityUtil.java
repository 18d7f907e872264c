package com.wikikii.bannerlib.banner.util;

import android.content.res.Resources;

/** Stand-in for bannerlib's DensityUtil (library not served): dp to pixels with the system display density. */
public class DensityUtil {

    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
