/*
 * A fixed tab bar styled as a segmented radio control and filled from beans whose getName gives
 * each tab's label. Because a TabLayout draws its tabs inside its first child, the tab strip,
 * every background call and padding change is sent to that child. setData rebuilds the tabs with
 * custom views, sizes them from the item count, and installs a selection listener that swaps the
 * colours of the selected and unselected tabs.
 */
package com.melnono.appjlr.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.common.utils.DimensUtils;
import com.melnono.data.model.RadioTabLayoutBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class RadioTabLayout<T extends RadioTabLayoutBean> extends TabLayout {

    private Context ctx;

    public RadioTabLayout(Context context) {
        super(context);
        ctx = context;
        init(context);
    }

    public RadioTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        init(context);
    }

    public RadioTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ctx = context;
        init(context);
    }

    /**
     * Fill gravity, fixed mode and a zero-height indicator leave the strip background and the
     * per-tab backgrounds as the only marks of selection.
     */
    private void init(Context ctx) {
        setTabGravity(GRAVITY_FILL);
        setTabMode(MODE_FIXED);
        ((LinearLayout) getChildAt(0)).setBackground(ctx.getResources().getDrawable(R.drawable.rg_open_class_tab));
        setSelectedTabIndicatorHeight(0);
    }

    /**
     * Hides the strip's dividers, clears its padding and removes the old tabs before building one
     * tab per item. A null or empty list leaves the bar with no tabs.
     */
    public void setData(List<T> data) {
        ((LinearLayout) getChildAt(0)).setShowDividers(0);
        getChildAt(0).setPaddingRelative(0, 0, 0, 0);
        removeAllTabs();
        if (data != null && data.size() > 0) {
            int length = data.size();
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                // More than two items stretch the bar to match its parent; one or two items wrap
                // their content.
                if (length > 2) {
                    params.width = -1;
                } else {
                    params.width = -2;
                }
            }
            for (int i = 0; i < length; i++) {
                Tab tab;
                if (getTabAt(i) != null) {
                    tab = getTabAt(i);
                } else {
                    tab = newTab();
                    addTab(tab);
                }
                View view = LayoutInflater.from(ctx).inflate(R.layout.view_question_main_tab, null);
                TextView tv = view.findViewById(R.id.tv_text);
                tv.setText(data.get(i).getName());
                tv.setTextSize(15);
                view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                // In fixed mode with more than two items each tab fills its slot. Otherwise a tab
                // is as wide as its label plus 55dp, so a label measuring 60px at 2x density gets
                // 60 + 110 = 170px. The text size is set before measuring so that the width
                // reflects 15sp.
                if (length > 2 && getTabMode() != MODE_SCROLLABLE) {
                    view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                } else {
                    view.setLayoutParams(new LinearLayout.LayoutParams(getTextViewLength(tv,
                            data.get(i).getName()) + DimensUtils.dip2px(getContext(),55), -1));
                }
                tab.setCustomView(view);
                ((LinearLayout) ((LinearLayout) getChildAt(0)).getChildAt(i)).setPaddingRelative(0, 0, 0, 0);
            }
            // Selected tabs get white text and the yellow background; unselected tabs get the grey
            // colour and no background.
            addOnTabSelectedListener(new OnTabSelectedListener() {
                @Override
                @SensorsDataInstrumented
                public void onTabSelected(Tab tab) {
                    if (tab.getCustomView() != null) {
                        TextView text = (TextView) tab.getCustomView().findViewById(R.id.tv_text);
                        text.setTextColor(ctx.getResources().getColor(R.color.app_color_white));
                        tab.getCustomView().setBackground(ctx.getResources().getDrawable(R.drawable.rb_open_class_bg_yellow));
                    }
                    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
                }

                @Override
                public void onTabUnselected(Tab tab) {
                    if (tab.getCustomView() != null) {
                        TextView text = (TextView) tab.getCustomView().findViewById(R.id.tv_text);
                        text.setTextColor(ctx.getResources().getColor(R.color.app_six_three));
                        tab.getCustomView().setBackground(null);
                    }
                }

                @Override
                public void onTabReselected(Tab tab) {

                }
            });
            // The first tab is selected as it is added, before this listener exists, so its
            // selected styling is applied here directly.
            if (getTabAt(0) != null) {
                Tab tab = getTabAt(0);
                if (tab.getCustomView() != null) {
                    TextView text = (TextView) tab.getCustomView().findViewById(R.id.tv_text);
                    text.setTextColor(ctx.getResources().getColor(R.color.app_color_white));
                    tab.getCustomView().setBackground(ctx.getResources().getDrawable(R.drawable.rb_open_class_bg_yellow));
                }
            }
        }
    }

    /**
     * Measures with the TextView's own paint so its current text size is used, and truncates the
     * width to whole pixels.
     */
    private int getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        return (int) paint.measureText(text);

    }

    /**
     * Colours the tab strip rather than the TabLayout itself.
     */
    @Override
    public void setBackgroundColor(int color) {
        getChildAt(0).setBackgroundColor(color);  //这里注意LinearLayout才是TabLayout的背景
    }

    @Override
    public void setBackgroundResource(int resid) {
        getChildAt(0).setBackgroundResource(resid);  //这里注意LinearLayout才是TabLayout的背景
    }

    @Override
    public void setBackground(Drawable background) {
        getChildAt(0).setBackground(background);  //这里注意LinearLayout才是TabLayout的背景
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        getChildAt(0).setBackgroundDrawable(background);  //这里注意LinearLayout才是TabLayout的背景
    }
}
