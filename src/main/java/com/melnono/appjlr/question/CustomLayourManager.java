/*
 * Makes RecyclerView smooth scrolling in a linear layout run at half the default speed; the three
 * constructors mirror the parent's and keep the Context the scroller needs.
 */
package com.melnono.appjlr.question;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class CustomLayourManager extends LinearLayoutManager {

    /**
     * Kept because a new LinearSmoothScroller must be built with a Context for every smooth
     * scroll.
     */
    private Context mContext;
    public CustomLayourManager(Context context) {
        super(context);
        mContext=context;
    }

    public CustomLayourManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mContext=context;
    }

    public CustomLayourManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext=context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mContext){
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Doubling the time per pixel halves the speed: a 1000-pixel scroll takes 2000x ms
                // instead of 1000x.
                return 2 * super.calculateSpeedPerPixel(displayMetrics);
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
