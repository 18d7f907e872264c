package com.melnono.appjlr.view.flipView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One flip-clock cell showing a single character. {@link #flip(String)} changes it at once;
 * {@link #smoothFlip(String, boolean)} turns the card over around its horizontal axis, changing
 * the character when the card is edge-on.
 */
public class FlipLayout extends FrameLayout {

    private static final long HALF_FLIP_MS = 150;

    private final TextView mTextView;
    private String mText = "";
    private String mPending;

    public FlipLayout(Context context) {
        this(context, null);
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setIncludeFontPadding(false);
        mTextView.setTextColor(Color.BLACK);
        addView(mTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        mTextView.setCameraDistance(8000 * density);
    }

    /** Shows text at once, ending any flip in progress. */
    public void flip(String text) {
        mTextView.animate().cancel();
        mTextView.setRotationX(0f);
        mPending = null;
        setTextNow(text);
    }

    /** Shows text with a flip when smooth is true and the text differs, else at once. */
    public void smoothFlip(String text, boolean smooth) {
        String value = text == null ? "" : text;
        if (!smooth || TextUtils.equals(value, mPending != null ? mPending : mText)) {
            if (!smooth) {
                flip(value);
            }
            return;
        }
        mPending = value;
        mTextView.animate().cancel();
        mTextView.setRotationX(0f);
        mTextView.animate().rotationX(90f).setDuration(HALF_FLIP_MS).withEndAction(() -> {
            setTextNow(mPending);
            mPending = null;
            mTextView.setRotationX(-90f);
            mTextView.animate().rotationX(0f).setDuration(HALF_FLIP_MS).start();
        }).start();
    }

    private void setTextNow(String text) {
        mText = text == null ? "" : text;
        mTextView.setText(mText);
    }

    public void setFlipTextBackground(int resId) {
        mTextView.setBackgroundResource(resId);
    }

    /** Text size in sp. */
    public void setFLipTextSize(int size) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setFLipTextColor(int color) {
        mTextView.setTextColor(color);
    }
}
