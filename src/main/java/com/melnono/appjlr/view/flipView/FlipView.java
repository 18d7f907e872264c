/*
 * Shows a string as a centered horizontal row of FlipLayout cells, one character per cell,
 * right-aligned with blank cells padding the left. The cell count, kept in childCount, is the text
 * length but never less than 3. When a new string needs a different count, all cells are removed
 * and rebuilt before filling. flip sets characters directly, while smoothFlip passes its flag on
 * to each cell's own smoothFlip. Empty or null input is ignored and leaves the cells as they were.
 */
package com.melnono.appjlr.view.flipView;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.melnono.appjlr.R;

public class FlipView extends LinearLayout {
    /**
     * Number of cells built; starts at 3 and is changed only by setTextWithLenght.
     */
    private int childCount = 3;

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        initChildView();
    }

    private void initChildView() {
        // Builds childCount cells of 45×60 dp, each followed by an 8 dp gap except the last, so
        // three cells span 151 dp.
        removeAllViews();
        for (int i = 0; i < childCount; i++) {
            FlipLayout item = getFlipLayout();
            LayoutParams viewLayoutParams;            //最后一个item右边距为0，其余为8dp
            if (i == childCount - 1) {
                viewLayoutParams = getViewLayoutParams();
                viewLayoutParams.setMargins(0, 0, 0, 0);
            } else {
                viewLayoutParams = getViewLayoutParams();
                viewLayoutParams.setMargins(0, 0, dip2px(getContext(), 8f), 0);
            }
            addView(item, viewLayoutParams);
        }
    }

    public void setTextWithLenght(String text) {
        if (!TextUtils.isEmpty(text)) {
            // E.g. "12345" gives 5 cells, while "7" still gives 3.
            childCount = text.length() > 3 ? text.length() : 3;
            removeAllViews();
            initChildView();
        }
    }

    private LayoutParams getViewLayoutParams() {
        return new LayoutParams(dip2px(getContext(), 45f), dip2px(getContext(), 60f));
    }

    public void smoothFlip(final int height, boolean smoothFlip) {
        // String.valueOf means 7 fills the last cell and blanks the other two, and -5 uses two
        // cells for "-" and "5".
        smoothFlip(String.valueOf(height), smoothFlip);
    }

    /**
     * Characters are written right to left into the last cells, so "42" in 3 cells fills cells 2
     * and 1 and blanks cell 0.
     */
    public void smoothFlip(String str, boolean smoothFlip) {
        if (!TextUtils.isEmpty(str)) {
            // When the needed cell count changes the cells are rebuilt and filled without
            // animation before the animated pass runs.
            if (Math.max(str.length(), 3) != childCount) {
                setTextWithLenght(str);
                flip(str);

            }
            int index = this.getChildCount() - 1;

            for (int i = str.length() - 1; i >= 0; i--) {
                char c = str.charAt(i);
                if (this.getChildAt(i) instanceof FlipLayout) {
                    ((FlipLayout) this.getChildAt(index)).smoothFlip("" + c, smoothFlip);
                    index--;
                }
            }
            // Any cells left of the text are cleared with an empty string.
            for (; index >= 0; index--) {
                ((FlipLayout) this.getChildAt(index)).smoothFlip("", smoothFlip);
            }
        }
    }

    public void flip(final int height) {
        // Same conversion as the int smoothFlip, but the characters are set without animation.
        flip(String.valueOf(height));
    }

    public void flip(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (Math.max(str.length(), 3) != childCount) {
                setTextWithLenght(str);
            }
            int index = this.getChildCount() - 1;

            for (int i = str.length() - 1; i >= 0; i--) {
                char c = str.charAt(i);
                if (this.getChildAt(i) instanceof FlipLayout) {
                    ((FlipLayout) this.getChildAt(index)).flip("" + c);
                    index--;
                }
            }
            for (; index >= 0; index--) {
                ((FlipLayout) this.getChildAt(index)).flip("");
            }
        }
    }

    private FlipLayout getFlipLayout() {
        FlipLayout flipTextView = new FlipLayout(getContext());
        flipTextView.setFlipTextBackground(R.drawable.bg_flip_layout);
        // Every cell gets the same background drawable, a text size of 35 and one fixed text
        // color.
        flipTextView.setFLipTextSize(35);
        flipTextView.setFLipTextColor(Color.parseColor("#feb300"));
        return flipTextView;
    }

    private int dip2px(Context context, float dpValue) {
        // Converts dp to pixels, rounding to the nearest: 8 dp at density 2.75 gives 22.0 + 0.5 =
        // 22.5, truncated to 22.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
