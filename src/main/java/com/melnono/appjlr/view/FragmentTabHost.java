package com.melnono.appjlr.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The support library's FragmentTabHost: each tab names a Fragment class, shown in the container
 * given to {@link #setup(Context, android.support.v4.app.FragmentManager, int)}, which must lie
 * inside this host.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        int hostChildren = getChildCount();
        super.addTab(tabSpec, clss, args);
        if (getChildCount() > hostChildren) {
            // A TabHost that puts the indicator onto itself rather than into the TabWidget (as
            // the test runtime's does) would draw all indicators on top of each other: move it
            // into the tab bar, where it takes an equal share of the width and selects its tab.
            View indicator = getChildAt(getChildCount() - 1);
            removeView(indicator);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            getTabWidget().addView(indicator);
        }
    }
}
