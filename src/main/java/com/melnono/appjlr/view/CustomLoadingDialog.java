/*
 * Builds the loading dialog entirely in code. It is a rounded, translucent dark column with an
 * indeterminate spinner and a message line, placed in a window whose own background is cleared.
 * The constructor does all setup, so the dialog can be shown at once; setNotifyMessage is the only
 * way to change the text afterwards.
 */
package com.melnono.appjlr.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small dark box with a spinner and a line of text, shown while a request runs. A touch outside
 * does not close it; the back key does.
 */
public class CustomLoadingDialog extends Dialog {

    private final TextView mTvMessage;

    public CustomLoadingDialog(Context context) {
        super(context);
        // Has to run before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = dp(16);
        root.setPadding(padding, padding, padding, padding);
        root.setMinimumWidth(dp(110));
        root.setMinimumHeight(dp(100));
        GradientDrawable bg = new GradientDrawable();
        // Alpha 0xCC is about 80% opaque, so the screen shows faintly through the box.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new LinearLayout.LayoutParams(dp(36), dp(36)));

        mTvMessage = new TextView(context);
        mTvMessage.setTextColor(Color.WHITE);
        mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvMessage.setGravity(Gravity.CENTER);
        mTvMessage.setText("加载中...");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(10);
        root.addView(mTvMessage, lp);

        setContentView(root);
        // The back key still cancels, since only touches outside are turned off here.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // Clearing the window's default background leaves only the rounded box visible; the
            // dim amount then darkens the rest of the screen lightly.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f);
        }
    }

    /**
     * Replaces the text under the spinner; empty text hides the line.
     */
    public void setNotifyMessage(String message) {
        mTvMessage.setText(message);
        // GONE rather than INVISIBLE drops the line and its 10dp top margin, so the box keeps only
        // the spinner while staying at least 110 by 100dp.
        mTvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    private int dp(float dp) {
        // Converts dp to pixels, rounding to nearest; for example, dp(36) at density 2.625 is 94.5
        // + 0.5, which gives 95.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
