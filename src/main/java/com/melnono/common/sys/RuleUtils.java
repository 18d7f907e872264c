package com.melnono.common.sys;

import android.content.Context;

/**
 * Screen measurements used for layout rules.
 */
public class RuleUtils {

    /**
     * @return the status bar height in px, 0 when the system does not say
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
