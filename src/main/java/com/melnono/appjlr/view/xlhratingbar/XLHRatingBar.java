package com.melnono.appjlr.view.xlhratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnono.appjlr.R;
import com.melnono.appjlr.view.SmallYellowRatingView;

/**
 * Row of star images. Each star's picture comes from an {@link IRatingView}: the class named by
 * app:ratingViewClass, else SmallYellowRatingView. While enabled, a tap on a star sets the rating
 * to that star's number (1 to numStars).
 *
 * <p>XML attributes (app:): numStars (default 5), rating, ratingViewClass.
 */
public class XLHRatingBar extends LinearLayout {

    private int mNumStars;
    private float mRating;
    private IRatingView mRatingView;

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
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XLHRatingBar, defStyleAttr, 0);
        mNumStars = a.getInt(R.styleable.XLHRatingBar_numStars, 5);
        mRating = a.getFloat(R.styleable.XLHRatingBar_rating, 0f);
        String className = a.getString(R.styleable.XLHRatingBar_ratingViewClass);
        a.recycle();
        mRatingView = createRatingView(className);
        initStars();
    }

    private static IRatingView createRatingView(String className) {
        if (!TextUtils.isEmpty(className)) {
            try {
                return (IRatingView) Class.forName(className).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new SmallYellowRatingView();
    }

    private void initStars() {
        removeAllViews();
        for (int i = 0; i < mNumStars; i++) {
            final int index = i;
            ImageView star = mRatingView.getRatingView(getContext(), i, stateOf(i));
            star.setOnClickListener(v -> {
                if (isEnabled()) {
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

    /** Sets the rating, clamped to 0..numStars, and redraws the stars. */
    public void setRating(float rating) {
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
            getChildAt(i).setClickable(enabled);
        }
    }
}
