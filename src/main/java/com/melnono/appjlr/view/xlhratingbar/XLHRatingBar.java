/*
 * Builds a horizontal row of mNumStars star image views once in the constructor and gives them new
 * images from mRatingView whenever the rating changes. Each star's state comes from the rating,
 * the star count and the star's index, and the state picks its image resource.
 */
package com.melnono.appjlr.view.xlhratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnono.appjlr.view.SmallYellowRatingView;

/**
 * Row of five star images drawn by {@link SmallYellowRatingView}. While enabled, a tap on a star
 * sets the rating to that star's number (1 to 5).
 */
public class XLHRatingBar extends LinearLayout {

    private int mNumStars = 5;
    private float mRating;
    private IRatingView mRatingView = new SmallYellowRatingView();

    public XLHRatingBar(Context context) {
        this(context, null);
    }

    public XLHRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLHRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        initStars();
    }

    private void initStars() {
        removeAllViews();
        for (int i = 0; i < mNumStars; i++) {
            final int index = i;
            // Each star starts with its state for the rating at build time, and its click listener
            // keeps its own index.
            ImageView star = mRatingView.getRatingView(getContext(), i, stateOf(i));
            star.setOnClickListener(v -> {
                if (isEnabled()) {
                    // Star index 0 gives rating 1, so a tap can never set 0.
                    setRating(index + 1);
                }
            });
            addView(star);
        }
        updateStars();
    }

    private int stateOf(int index) {
        return mRatingView.getCurrentState(mRating, mNumStars, index);
    }

    private void updateStars() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(mRatingView.getStateRes(i, stateOf(i)));
        }
    }

    /** Sets the rating, clamped to 0..5, and redraws the stars. */
    public void setRating(float rating) {
        // 7 becomes 5, -1 becomes 0, and 3.5 stays 3.5.
        mRating = Math.max(0f, Math.min(rating, mNumStars));
        updateStars();
    }

    public float getRating() {
        return mRating;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            // Clicks are turned off on the stars as well, besides the isEnabled check in their
            // listeners.
            getChildAt(i).setClickable(enabled);
        }
    }
}
