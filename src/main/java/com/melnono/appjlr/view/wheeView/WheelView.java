/*
 * Draws a vertical picker by rebuilding an unattached vertical LinearLayout of adapter rows around
 * mCurrentItem on every measure and draw pass, then painting it shifted by mScrollingOffset. Drags
 * call doScroll directly, while flings, tap scrolls and snaps run the Scroller, whose positions
 * the mAnimation runnable feeds into doScroll frame by frame. doScroll keeps the offset inside one
 * row by moving mCurrentItem as rows cross the middle, and it notifies listeners. When motion
 * stops, onScrollerFinished and justify bring the offset back to zero, and the row height,
 * measured once, sizes every row and the view's own height.
 */
package com.melnono.appjlr.view.wheeView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.melnono.appjlr.view.wheeView.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. It shows visibleItems rows of its adapter's item views with the current
 * item in the middle between two lines, scrolls by drag and fling, snaps to a whole item when it
 * stops, and reports current item changes to its listeners. A tapped item becomes the current one.
 */
public class WheelView extends View {

    /**
     * Number of rows the view's height is sized for when setVisibleItems is not called.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * Duration in milliseconds of snap and tap scrolls.
     */
    private static final int SNAP_DURATION = 200;

    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem = 0;
    private int mVisibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Row height in pixels; 0 means not measured yet, and until it is set doScroll does nothing
     * and taps are ignored.
     */
    private int mItemHeight = 0;

    /** Pixels the items are moved down from the rest position of the current item. */
    private int mScrollingOffset;
    /**
     * True from the first drag, fling or tap scroll until finishScrolling; while true, taps are
     * ignored, and a release calls justify.
     */
    private boolean mScrollingPerformed;

    private final LinearLayout mItemsLayout;
    /**
     * Row views taken out of mItemsLayout by buildItems, handed back to the adapter as convert
     * views.
     */
    private final List<View> mRecycled = new ArrayList<>();
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    /**
     * Scroller Y at the previous frame; each scroll starts the Scroller at 0, so this must be
     * reset to 0 whenever one starts.
     */
    private int mLastScrollY;
    /**
     * True while the Scroller runs a snap or tap scroll rather than a free fling; atEdge only cuts
     * short a fling.
     */
    private boolean mJustifying;

    private final Paint mLinePaint = new Paint();
    private final GradientDrawable mTopShadow;
    private final GradientDrawable mBottomShadow;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    /**
     * Any adapter change clamps the current item and lays the rows out again.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onInvalidated() {
            dataChanged();
        }
    };

    private final Runnable mAnimation = new Runnable() {
        @Override
        public void run() {
            // When the Scroller has nothing left, the end handling runs without a last move.
            if (!mScroller.computeScrollOffset()) {
                onScrollerFinished();
                return;
            }
            int y = mScroller.getCurrY();
            // Only the change since the last frame is applied: Scroller Y 30 then 45 gives
            // doScroll(15).
            int delta = y - mLastScrollY;
            mLastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // A fling that hit the first or last item stops there.
            if (!mJustifying && atEdge(delta)) {
                // The next isFinished check then ends the run.
                mScroller.forceFinished(true);
            }
            if (mScroller.isFinished()) {
                onScrollerFinished();
            } else {
                // Runs again on the next animation frame until the Scroller finishes.
                postOnAnimation(this);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch freezes any fling or snap where it is; the offset is snapped later
                // on release.
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                    removeCallbacks(mAnimation);
                }
                mJustifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mScrollingPerformed = true;
                // distanceY is the previous Y minus the new Y, so dragging the finger down gives a
                // positive delta and moves the items down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScrollingPerformed = true;
                mLastScrollY = 0;
                mJustifying = false;
                // The fling starts at 0 and moves on Y only; with bounds of half the int maximum
                // either way, it stops through the Scroller's own slowing or through atEdge.
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF / 2, 0x7FFFFFFF / 2);
                removeCallbacks(mAnimation);
                postOnAnimation(mAnimation);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mItemHeight == 0 || mScrollingPerformed) {
                    return false;
                }
                int distance = (int) e.getY() - getHeight() / 2;
                // Rounds the distance from the centre to the nearest row, away from zero, because
                // integer division truncates toward zero: with 40-pixel rows in a 200-pixel view,
                // a tap at y 170 gives (70 + 20) / 40 = 2, and a tap at y 30 gives (-70 - 20) / 40
                // = -2.
                int items = (distance + (distance > 0 ? mItemHeight / 2 : -mItemHeight / 2)) / mItemHeight;
                int index = mCurrentItem + items;
                // A tap on the current row, or on an empty row past either end, is consumed but
                // does nothing.
                if (items != 0 && isValidItemIndex(index)) {
                    scroll(items, SNAP_DURATION);
                }
                return true;
            }
        });

        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        // At least one pixel thick, otherwise one density unit.
        mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        // Both shadows fade from mostly opaque white at the view's edge to transparent toward the
        // centre.
        int[] shadow = new int[]{0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF};
        mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadow);
        mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadow);
    }

    // ---------------------------------------------------------------- API

    public void setViewAdapter(WheelViewAdapter adapter) {
        // The previous adapter's changes stop reaching this view.
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        // Pooled rows came from the previous adapter, and the row height is reset so the new
        // adapter's rows are measured.
        mRecycled.clear();
        mItemHeight = 0;
        dataChanged();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        // Out-of-range or unchanged indexes are ignored; otherwise the wheel jumps without
        // animation and listeners are called.
        if (!isValidItemIndex(index) || index == mCurrentItem) {
            return;
        }
        mScrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    // ---------------------------------------------------------------- scrolling

    private int getItemsCount() {
        return mViewAdapter != null ? mViewAdapter.getItemsCount() : 0;
    }

    private boolean isValidItemIndex(int index) {
        return index >= 0 && index < getItemsCount();
    }

    private void dataChanged() {
        int count = getItemsCount();
        // Current item 8 with 5 items becomes 4; with no items it becomes 0. Listeners are not
        // told of this change.
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        mScrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    private void changeCurrentItem(int index) {
        int old = mCurrentItem;
        mCurrentItem = index;
        if (old != index) {
            // Iterates over a copy, so a listener that adds a listener during the callback does
            // not break the loop.
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private boolean atEdge(int delta) {
        int count = getItemsCount();
        // With the offset at 0 on the first item, items cannot move further down; the same holds
        // for upward motion on the last item.
        return (delta > 0 && mCurrentItem == 0 && mScrollingOffset == 0)
                || (delta < 0 && mCurrentItem == count - 1 && mScrollingOffset == 0);
    }

    /** Moves the items down by delta pixels (up when negative), changing the current item as rows pass the middle. */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || mItemHeight == 0) {
            return;
        }
        mScrollingOffset += delta;
        // Division truncates toward zero, so itemsPassed counts whole rows crossed and the
        // remainder keeps the sign of mScrollingOffset: with 40-pixel rows, current item 3 and
        // offset 0, a delta of 90 gives itemsPassed 2, current item 1 and offset 10.
        int itemsPassed = mScrollingOffset / mItemHeight;
        int pos = mCurrentItem - itemsPassed;
        int offset = mScrollingOffset - itemsPassed * mItemHeight;
        // On the first item, items may not move further down, so a positive remainder is dropped;
        // the next check does the same upward for the last item.
        if (pos <= 0) {
            pos = 0;
            if (offset > 0) {
                offset = 0;
            }
        }
        if (pos >= count - 1) {
            pos = count - 1;
            if (offset < 0) {
                offset = 0;
            }
        }
        mScrollingOffset = offset;
        if (pos != mCurrentItem) {
            // Listeners hear once per call with the old and new index, even when several rows
            // passed.
            changeCurrentItem(pos);
        }
        invalidate();
    }

    private void scroll(int itemsToScroll, int time) {
        mScrollingPerformed = true;
        // Adds the current offset so the move ends on a row boundary: 2 items, 40-pixel rows and
        // offset 10 give 90, and moving up by 90 takes the offset to -80, two rows, leaving 0.
        int distance = itemsToScroll * mItemHeight + mScrollingOffset;
        // Any running motion is dropped, and the new scroll starts from the current position.
        mScroller.forceFinished(true);
        mLastScrollY = 0;
        mJustifying = true;
        // Moving to a later item moves the items up, i.e. a negative scroll.
        mScroller.startScroll(0, 0, 0, -distance, time);
        removeCallbacks(mAnimation);
        postOnAnimation(mAnimation);
    }

    /** After a drag or fling, snaps to the nearest whole item, then reports the end of scrolling. */
    private void justify() {
        if (mItemHeight == 0) {
            finishScrolling();
            return;
        }
        int offset = mScrollingOffset;
        int target = 0;
        // Past half a row it snaps to the neighbour, unless there is none: with 40-pixel rows an
        // offset of 25 targets 40, a distance of 15 that doScroll turns into the previous item
        // with offset 0; an offset of -15 targets 0, moving 15 back.
        if (Math.abs(offset) > mItemHeight / 2) {
            target = offset > 0 ? mItemHeight : -mItemHeight;
            int next = mCurrentItem + (offset > 0 ? -1 : 1);
            if (next < 0 || next >= getItemsCount()) {
                target = 0;
            }
        }
        int distance = target - offset;
        if (distance == 0) {
            finishScrolling();
            return;
        }
        mLastScrollY = 0;
        mJustifying = true;
        mScroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
        removeCallbacks(mAnimation);
        postOnAnimation(mAnimation);
    }

    private void onScrollerFinished() {
        // A snap or tap scroll has ended, or a fling ended exactly on a row; if a snap still left
        // a part-row offset, one more justify runs. Otherwise a fling ended mid-row and is
        // snapped.
        if (mJustifying || mScrollingOffset == 0) {
            mJustifying = false;
            if (mScrollingOffset != 0 && Math.abs(mScrollingOffset) < mItemHeight) {
                justify();
            } else {
                finishScrolling();
            }
        } else {
            justify();
        }
    }

    /**
     * Clearing the flags lets taps work again.
     */
    private void finishScrolling() {
        mJustifying = false;
        mScrollingPerformed = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even when disabled or empty, so they are not passed on.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops parent views from taking over the gesture, so an enclosing scrolling container
            // does not capture vertical drags.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A release after a drag with no fling running snaps now; after a fling, the snap comes
        // when the Scroller ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()
                && mScrollingPerformed) {
            justify();
        }
        return true;
    }

    // ---------------------------------------------------------------- measuring and drawing

    /** Fills the items layout with the rows around the current item; returns the index of its first row. */
    private int buildItems() {
        // Every row goes back to the pool first, so each pass rebuilds from scratch; removing from
        // the last child keeps the indexes valid.
        for (int i = mItemsLayout.getChildCount() - 1; i >= 0; i--) {
            View v = mItemsLayout.getChildAt(i);
            mItemsLayout.removeViewAt(i);
            mRecycled.add(v);
        }
        // One row more than half on each side: with 5 visible rows, half is 3, giving seven rows
        // from mCurrentItem - 3 to mCurrentItem + 3, with the current item at layout index 3, the
        // row measureItems reads.
        int half = mVisibleItems / 2 + 1;
        int first = mCurrentItem - half;
        int last = mCurrentItem + half;
        int count = getItemsCount();
        for (int i = first; i <= last; i++) {
            // Convert views come from the end of the pool and are null when it is empty.
            View convert = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
            View item;
            if (i >= 0 && i < count) {
                // Indexes outside 0 to count - 1 get the adapter's empty row, so the current item
                // keeps the same layout position near the ends.
                item = mViewAdapter.getItem(i, convert, mItemsLayout);
            } else {
                item = mViewAdapter.getEmptyItem(convert, mItemsLayout);
            }
            if (item == null) {
                // A blank placeholder keeps the row count fixed.
                item = new View(getContext());
            }
            // addView rejects a view that already has a parent, so it is detached first.
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            // Rows take mItemHeight once it is known; before that they wrap their content, so the
            // first measure finds a natural height.
            mItemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mItemHeight > 0 ? mItemHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return first;
    }

    /**
     * Measures and lays out the rows at the given width. The row height is taken once from the
     * current item's row (always a real item) and then given to every row, empty ones included.
     */
    private void measureItems(int width) {
        // Exact width with unspecified height, so the layout takes the full height of all its
        // rows.
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mItemsLayout.measure(widthSpec, heightSpec);
        int currentRow = mVisibleItems / 2 + 1;
        // The height is read only while it is unknown, from the row at the current item's position
        // set by buildItems.
        if (mItemHeight == 0 && currentRow < mItemsLayout.getChildCount()) {
            mItemHeight = mItemsLayout.getChildAt(currentRow).getMeasuredHeight();
            if (mItemHeight > 0) {
                for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
                    // New layout heights only take effect at the next measure, hence the second
                    // measure.
                    mItemsLayout.getChildAt(i).getLayoutParams().height = mItemHeight;
                }
                mItemsLayout.measure(widthSpec, heightSpec);
            }
        }
        // Laid out at the origin; onDraw places the rows by translating the canvas.
        mItemsLayout.layout(0, 0, mItemsLayout.getMeasuredWidth(), mItemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = 0;
        if (getItemsCount() > 0) {
            buildItems();
            // An exact width gives the content width as the spec minus padding; otherwise the
            // widest row sets it.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                contentWidth = widthSize - getPaddingLeft() - getPaddingRight();
            } else {
                mItemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                contentWidth = mItemsLayout.getMeasuredWidth();
            }
            measureItems(Math.max(contentWidth, 0));
        }
        // Before any row is measured, 40 density units per row are used: at density 2 with 5
        // visible rows that is 400 pixels plus padding.
        int itemHeight = mItemHeight > 0 ? mItemHeight : (int) (40 * getResources().getDisplayMetrics().density);
        // resolveSize lets the parent's spec cap or replace the wanted size.
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight();
        if (getItemsCount() > 0 && width > 0) {
            // Rows are rebuilt and measured on every draw, so the current item and offset are
            // always drawn from fresh rows.
            int first = buildItems();
            measureItems(width);
            // The current item is the row at (mCurrentItem - first); put its centre on the view's centre.
            int currentTop = (mCurrentItem - first) * mItemHeight;
            // With a 200-pixel view, 40-pixel rows and 5 visible rows, currentTop is 3 * 40 = 120
            // and top is 100 - 20 - 120 = -40 plus the offset, so the current row spans 80 to 120.
            int top = height / 2 - mItemHeight / 2 - currentTop + mScrollingOffset;
            canvas.save();
            // Rows are clipped to the padding, but the vertical centre ignores top and bottom
            // padding.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    height - getPaddingBottom());
            canvas.translate(getPaddingLeft(), top);
            mItemsLayout.draw(canvas);
            canvas.restore();
        }
        if (mItemHeight > 0) {
            // The lines mark the top and bottom edges of the centre row across the full width.
            float lineTop = height / 2f - mItemHeight / 2f;
            float lineBottom = height / 2f + mItemHeight / 2f;
            canvas.drawLine(0, lineTop, getWidth(), lineTop, mLinePaint);
            canvas.drawLine(0, lineBottom, getWidth(), lineBottom, mLinePaint);
            // Each shadow covers from its view edge to the nearest line.
            int shadowHeight = (int) lineTop;
            mTopShadow.setBounds(0, 0, getWidth(), shadowHeight);
            mTopShadow.draw(canvas);
            mBottomShadow.setBounds(0, height - shadowHeight, getWidth(), height);
            mBottomShadow.draw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending animation frame so the runnable stops after detach.
        removeCallbacks(mAnimation);
    }
}
