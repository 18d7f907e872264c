/*
 * Converts dp and sp sizes to pixels through the display metrics of a context or resources.
 */
package com.melnono.appjlr.view.xlhratingbar;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class UnitUtil {

    /**
     * dp转换成px
     */
    public static float dp2Px(Context context, float dpVal) {
        // A null context yields 0 rather than a conversion.
        if (null == context) {
            return 0F;
        }
        TypedValue tv = new TypedValue();
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics());

    }

    /**
     * sp转像素
     *
     * @param context 上下文
     * @param val     sp的值
     * @return 像素值
     */
    public static float sp2Px(Context context, float val) {
        TypedValue tv = new TypedValue();
        // There is no null guard here, so the context must be non-null.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, val,
                context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(float dp, Resources resources) {
        // The cast truncates, so 1.5 dp at density 1.5 gives 2.25 and returns 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }



}
