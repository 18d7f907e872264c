package com.yatoooon.screenadaptation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for ScreenAdaptation's ScreenAdapterTools (library not served): layouts drawn in pixels of a design
 * screen are scaled to the real screen width. The design width comes from the manifest's application meta-data
 * "designwidth"; without it the scale is 1 and loadView leaves the views as they are.
 */
public class ScreenAdapterTools {

    private static ScreenAdapterTools sInstance;

    private final float mScale;
    /** Views already scaled, so that a view passed again is not scaled twice. */
    private final Map<View, Boolean> mScaled = Collections.synchronizedMap(new WeakHashMap<View, Boolean>());

    private ScreenAdapterTools(float scale) {
        mScale = scale;
    }

    public static void init(Context context) {
        int designWidth = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                designWidth = metaData.getInt("designwidth", 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        sInstance = new ScreenAdapterTools(designWidth > 0 && screenWidth > 0 ? (float) screenWidth / designWidth : 1f);
    }

    public static ScreenAdapterTools getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenAdapterTools(1f);
        }
        return sInstance;
    }

    /** Scales the view and everything inside it from design pixels to screen pixels. */
    public void loadView(View view) {
        if (view == null || mScale == 1f) {
            return;
        }
        if (mScaled.put(view, Boolean.TRUE) == null) {
            scale(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                loadView(group.getChildAt(i));
            }
        }
    }

    private void scale(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = px(lp.width);
            }
            if (lp.height > 0) {
                lp.height = px(lp.height);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(px(mlp.leftMargin), px(mlp.topMargin), px(mlp.rightMargin), px(mlp.bottomMargin));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(px(view.getPaddingLeft()), px(view.getPaddingTop()), px(view.getPaddingRight()), px(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * mScale);
        }
    }

    private int px(int value) {
        return Math.round(value * mScale);
    }
}
