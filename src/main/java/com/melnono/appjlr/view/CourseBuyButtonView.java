/*
 * Builds a buy-bar button entirely in code. The button is a clickable frame holding a centred
 * vertical stack: a bold 16sp title over an 11sp count line, both white and limited to one line.
 * Callers fill or restyle the two lines through the getters. The button sets its own weighted
 * layout params, so a horizontal LinearLayout bar splits its width among the buttons.
 */
package com.melnono.appjlr.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One button of the course page's buy bar: a title (price or action) over a small count line.
 * Buttons added to the bar share its width equally.
 */
public class CourseBuyButtonView extends FrameLayout {

    /**
     * Both lines are created once in the constructor and returned as they are; nothing else in the
     * class writes to them afterwards.
     */
    private final TextView mTvBuyCourseButtonTitle;
    private final TextView mTvBuyCourseNum;

    public CourseBuyButtonView(Context context) {
        this(context, null);
    }

    public CourseBuyButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);

        mTvBuyCourseButtonTitle = new TextView(context);
        mTvBuyCourseButtonTitle.setTextColor(Color.WHITE);
        mTvBuyCourseButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTvBuyCourseButtonTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvBuyCourseButtonTitle.setGravity(Gravity.CENTER);
        mTvBuyCourseButtonTitle.setMaxLines(1);
        content.addView(mTvBuyCourseButtonTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mTvBuyCourseNum = new TextView(context);
        mTvBuyCourseNum.setTextColor(Color.WHITE);
        mTvBuyCourseNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTvBuyCourseNum.setGravity(Gravity.CENTER);
        mTvBuyCourseNum.setMaxLines(1);
        content.addView(mTvBuyCourseNum, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        // Makes the frame itself take touches, so a click listener on the button fires wherever
        // the user taps.
        setClickable(true);
        // Width 0 with weight 1 only works in a horizontal LinearLayout, where each button gets
        // bar width divided by count; for example, three buttons in a 900px bar get 300px each.
        // Adding the view with explicit params replaces these.
        setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    public TextView getTvBuyCourseButtonTitle() {
        return mTvBuyCourseButtonTitle;
    }

    public TextView getTvBuyCourseNum() {
        return mTvBuyCourseNum;
    }
}
