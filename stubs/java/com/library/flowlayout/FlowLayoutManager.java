package com.library.flowlayout;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for LayoutManager-FlowLayout's FlowLayoutManager (library not served): items are placed left to right
 * and wrap to a new row when the next one does not fit; the rows scroll vertically.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /** Each item's place in the whole flow (before scrolling), decorations included. */
    private final SparseArray<Rect> mItemRects = new SparseArray<>();
    private int mVerticalOffset;
    private int mTotalHeight;

    public FlowLayoutManager() {
    }

    /** RecyclerView sizes itself from the laid-out items when its size is wrap_content. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            mVerticalOffset = 0;
            mTotalHeight = 0;
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        mItemRects.clear();

        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            if (x + w > right && x > left) {
                // Does not fit: start a new row.
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            mItemRects.put(i, new Rect(x, y, x + w, y + h));
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        mTotalHeight = y + rowHeight + getPaddingBottom();
        mVerticalOffset = Math.max(0, Math.min(mVerticalOffset, Math.max(0, mTotalHeight - getHeight())));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect rect = mItemRects.get(getPosition(child));
            layoutDecoratedWithMargins(child, rect.left, rect.top - mVerticalOffset, rect.right, rect.bottom - mVerticalOffset);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        int maxOffset = Math.max(0, mTotalHeight - getHeight());
        int newOffset = Math.max(0, Math.min(maxOffset, mVerticalOffset + dy));
        int consumed = newOffset - mVerticalOffset;
        mVerticalOffset = newOffset;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
