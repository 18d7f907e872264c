package com.melnono.appjlr.utils;

import android.support.v7.widget.RecyclerView;

/**
 * Tells a HideScrollListener when a RecyclerView starts scrolling (onHide) and when it comes to
 * rest again (onShow), once for each scroll.
 */
public class RvHideScrollListener extends RecyclerView.OnScrollListener {

    private final HideScrollListener mListener;
    private boolean mHidden;

    public RvHideScrollListener(HideScrollListener listener) {
        mListener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (mHidden) {
                mHidden = false;
                mListener.onShow();
            }
        } else if (!mHidden) {
            mHidden = true;
            mListener.onHide();
        }
    }
}
