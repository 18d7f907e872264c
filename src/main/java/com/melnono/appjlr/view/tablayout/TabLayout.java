/*
 * Shows a horizontally scrolling row of text tabs with a sliding underline, and keeps that row in
 * step with a ViewPager. newTab pairs each Tab with a TextView child. addTab puts that view into
 * an inner LinearLayout strip. selectTab restyles every tab and notifies listeners in reverse
 * order of registration. setupWithViewPager registers page-change, adapter-change and data-set
 * observers: page titles rebuild the tab list, swipe offsets move the strip's indicator and the
 * scroll position, and selecting a tab moves the pager. Colours, sizes, typefaces, padding and
 * background live on the outer view, and each TabView reads them when it is built or restyled.
 */
package com.melnono.appjlr.view.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;

import java.util.ArrayList;

/**
 * Row of text tabs with a sliding indicator, linked to a ViewPager. Unlike the design library's
 * TabLayout the selected tab can have its own typeface and text size, and the indicator can have a
 * fixed width or follow the width of the tab's text.
 *
 * <p>XML attributes (app:): tabMode, tabTextColor, tabSelectedTextColor, tabTextAppearance,
 * tabTextSize, tabSelectTextSize, tabIndicatorColor, tabIndicatorHeight, tabIndicatorWidth,
 * tabPaddingStart, tabPaddingEnd, tabBackground.
 */
public class TabLayout extends HorizontalScrollView {

    /**
     * In scrollable mode each tab takes its own width and the row scrolls to centre the selected
     * tab. In fixed mode, the XML default, tabs share the width equally and scrollToTab returns
     * early.
     */
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    /**
     * When the selection changes, every listener gets onTabUnselected for the old tab before
     * onTabSelected for the new one. Selecting the tab that is already selected gives only
     * onTabReselected.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: its text and position in the row. */
    public static class Tab {
        private CharSequence mText;
        /**
         * -1 means the tab is in no row: before addTab and again after removeAllTabs.
         */
        private int mPosition = -1;
        /**
         * Set only by newTab. addTab throws for a tab whose parent is not this layout, including a
         * tab with no parent at all.
         */
        private TabLayout mParent;
        private TabView mView;

        /**
         * A Tab built here without newTab has no parent and no view, so addTab rejects it.
         */
        Tab() {
        }

        /**
         * Pushes the text to the view at once when one exists. It returns this so calls can chain,
         * as populateFromPagerAdapter does with newTab().setText(...).
         */
        public Tab setText(CharSequence text) {
            mText = text;
            if (mView != null) {
                mView.setText(text);
            }
            return this;
        }

        public int getPosition() {
            return mPosition;
        }

        /**
         * A tap on the TabView ends up here. A tab with no parent ignores the call.
         */
        public void select() {
            if (mParent != null) {
                mParent.selectTab(this);
            }
        }
    }

    /**
     * The list index of each tab equals its mPosition and its child index in mTabStrip; addTab and
     * removeAllTabs keep the three in step.
     */
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    /**
     * addOnTabSelectedListener refuses duplicates. setupWithViewPager adds its own pager listener
     * here directly.
     */
    private final ArrayList<OnTabSelectedListener> mSelectedListeners = new ArrayList<>();
    private final SlidingTabStrip mTabStrip;
    /**
     * Null when nothing is selected, as after removeAllTabs or with an empty adapter.
     */
    private Tab mSelectedTab;

    private int mMode;
    /**
     * Only the default colour of this list is used. The selected colour comes from
     * mSelectedTextColor.
     */
    private ColorStateList mTabTextColors;
    private int mSelectedTextColor;
    private float mTabTextSize;
    private float mTabSelectTextSize;
    private Typeface mDefaultTypeface = Typeface.DEFAULT;
    /**
     * When null, the selected tab also uses mDefaultTypeface.
     */
    private Typeface mSelectTypeface;
    private int mTabPaddingStart;
    private int mTabPaddingEnd;
    private int mTabBackgroundResId;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private DataSetObserver mPagerAdapterObserver;
    /**
     * Kept in fields so a later setupWithViewPager call can detach them from the previous pager.
     */
    private PageChangeListener mPageChangeListener;
    private AdapterChangeListener mAdapterChangeListener;
    private OnTabSelectedListener mViewPagerTabSelectedListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new SlidingTabStrip(context);
        // The strip is the single child that HorizontalScrollView allows. WRAP_CONTENT width lets
        // it grow past the viewport in scrollable mode, while fillViewport stretches it in fixed
        // mode.
        super.addView(mTabStrip, 0, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // These defaults are overridden first by the text appearance and then by the explicit tab
        // attributes, in that order.
        int textColor = Color.parseColor("#666666");
        int selectedColor = Color.parseColor("#333333");
        float textSize = sp(14);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppTabLayout, defStyleAttr, 0);
        int appearance = a.getResourceId(R.styleable.AppTabLayout_tabTextAppearance, 0);
        if (appearance != 0) {
            TypedArray ta = context.obtainStyledAttributes(appearance,
                    new int[]{android.R.attr.textSize, android.R.attr.textColor});
            textSize = ta.getDimensionPixelSize(0, (int) textSize);
            if (ta.hasValue(1)) {
                ColorStateList csl = ta.getColorStateList(1);
                if (csl != null) {
                    textColor = csl.getDefaultColor();
                    // The selected colour is read from the list's selected state, and stays
                    // #333333 when the list has no colour for that state.
                    selectedColor = csl.getColorForState(new int[]{android.R.attr.state_selected}, selectedColor);
                }
            }
            ta.recycle();
        }
        textColor = a.getColor(R.styleable.AppTabLayout_tabTextColor, textColor);
        mSelectedTextColor = a.getColor(R.styleable.AppTabLayout_tabSelectedTextColor, selectedColor);
        mTabTextColors = ColorStateList.valueOf(textColor);
        mTabTextSize = a.getDimension(R.styleable.AppTabLayout_tabTextSize, textSize);
        // Defaults to the normal size, so the selected tab only changes size when
        // tabSelectTextSize is set.
        mTabSelectTextSize = a.getDimension(R.styleable.AppTabLayout_tabSelectTextSize, mTabTextSize);
        mMode = a.getInt(R.styleable.AppTabLayout_tabMode, MODE_FIXED);
        mTabPaddingStart = a.getDimensionPixelSize(R.styleable.AppTabLayout_tabPaddingStart, dp(12));
        mTabPaddingEnd = a.getDimensionPixelSize(R.styleable.AppTabLayout_tabPaddingEnd, dp(12));
        mTabBackgroundResId = a.getResourceId(R.styleable.AppTabLayout_tabBackground, 0);
        // The indicator defaults to the selected text colour.
        mTabStrip.setIndicatorColor(a.getColor(R.styleable.AppTabLayout_tabIndicatorColor, mSelectedTextColor));
        mTabStrip.setIndicatorHeight(a.getDimensionPixelSize(R.styleable.AppTabLayout_tabIndicatorHeight, dp(2)));
        // A width of 0 makes bounds fall back to the text width or the whole tab width.
        mTabStrip.setIndicatorWidth(a.getDimensionPixelSize(R.styleable.AppTabLayout_tabIndicatorWidth, 0));
        a.recycle();
        // No tabs exist yet, so only fillViewport and the strip's gravity change here.
        applyModeAndGravity();
    }

    // ---------------------------------------------------------------- tabs

    @NonNull
    public Tab newTab() {
        // The TabView reads the padding and background fields once, here, when it is constructed.
        Tab tab = new Tab();
        tab.mParent = this;
        tab.mView = new TabView(getContext(), tab);
        return tab;
    }

    /** Adds the tab at the end; the first tab added is selected. */
    public void addTab(@NonNull Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    /**
     * Position is the current size, so tabs are only ever appended. A tab that is not selected
     * still gets updateStyle(false); otherwise its new TextView would keep the platform's default
     * colour, size and typeface.
     */
    private void addTab(Tab tab, boolean setSelected) {
        if (tab.mParent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        // Layout params follow the mode at the time of adding; applyModeAndGravity replaces them
        // if the mode changes later.
        mTabStrip.addView(tab.mView, tab.mPosition, createLayoutParamsForTabs());
        if (setSelected) {
            // selectTab restyles every tab, this one included, and fires the listeners. When
            // linked to a pager, that turns the pager to this page.
            selectTab(tab);
        } else {
            tab.mView.updateStyle(false);
        }
    }

    /**
     * Fires no listener callbacks. Old Tab objects keep reporting -1 from getPosition afterwards.
     */
    private void removeAllTabs() {
        mTabStrip.removeAllViews();
        for (Tab tab : mTabs) {
            tab.mPosition = -1;
        }
        mTabs.clear();
        mSelectedTab = null;
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.getPosition() : -1;
    }

    public void addOnTabSelectedListener(@NonNull OnTabSelectedListener listener) {
        if (!mSelectedListeners.contains(listener)) {
            mSelectedListeners.add(listener);
        }
    }

    void selectTab(Tab tab) {
        selectTab(tab, true);
    }

    /**
     * Passing false for updateIndicator leaves the indicator to onPageScrolled during a user drag.
     * The steps run in order: indicator and scroll, stored selection, restyle, onTabUnselected,
     * onTabSelected. Passing null deselects every tab.
     */
    private void selectTab(Tab tab, boolean updateIndicator) {
        Tab current = mSelectedTab;
        if (current == tab) {
            if (current != null) {
                for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
                    mSelectedListeners.get(i).onTabReselected(tab);
                }
            }
            return;
        }
        int newPosition = tab != null ? tab.getPosition() : -1;
        // Jumps to offset 0 with no animation; a null tab leaves the indicator where it was.
        if (updateIndicator && newPosition != -1) {
            mTabStrip.setIndicatorPosition(newPosition, 0f);
            scrollToTab(newPosition, 0f);
        }
        mSelectedTab = tab;
        // newPosition -1 styles every tab as unselected.
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).mView.updateStyle(i == newPosition);
        }
        if (current != null) {
            for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
                mSelectedListeners.get(i).onTabUnselected(current);
            }
        }
        if (tab != null) {
            for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
                mSelectedListeners.get(i).onTabSelected(tab);
            }
        }
    }

    // ---------------------------------------------------------------- styling

    public void setTabMode(int mode) {
        // Setting the current mode again does nothing.
        if (mode != mMode) {
            mMode = mode;
            applyModeAndGravity();
        }
    }

    /** Indicator height in px; 0 hides the indicator. */
    public void setSelectedTabIndicatorHeight(int height) {
        mTabStrip.setIndicatorHeight(height);
    }

    /** Indicator width in px, centred under the tab; 0 spans the whole tab. */
    public void setSelectedTabIndicatorWidth(int width) {
        mTabStrip.setIndicatorWidth(width);
    }

    /** When true the indicator is as wide as the tab's text. */
    public void setIndicatorWidthWrapContent(boolean wrapContent) {
        // Only takes effect while the indicator width is 0, because bounds checks a fixed width
        // first.
        mTabStrip.setIndicatorWrapContent(wrapContent);
    }

    /** Typeface of the selected tab's text; the other tabs keep the default typeface. */
    public void setTabSelectTypeface(Typeface typeface) {
        mSelectTypeface = typeface;
        updateAllTabStyles();
    }

    /** Typeface of the tabs that are not selected. */
    public void setDefaultTypeface(Typeface typeface) {
        mDefaultTypeface = typeface != null ? typeface : Typeface.DEFAULT;
        updateAllTabStyles();
    }

    /** Text size, in px, of the selected tab. */
    public void setTabSelectTextSize(int px) {
        // Pixels, because updateStyle applies sizes with COMPLEX_UNIT_PX.
        mTabSelectTextSize = px;
        updateAllTabStyles();
    }

    /**
     * Restyles each tab with the current values. It also invalidates the strip, because a
     * wrap-content indicator is measured from the restyled text.
     */
    private void updateAllTabStyles() {
        int selected = getSelectedTabPosition();
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).mView.updateStyle(i == selected);
        }
        mTabStrip.invalidate();
    }

    private void applyModeAndGravity() {
        // With fillViewport the strip is at least as wide as the scroll view, so fixed-mode tabs
        // with weight 1 split that width. Existing children get fresh params for the new mode.
        setFillViewport(mMode == MODE_FIXED);
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setLayoutParams(createLayoutParamsForTabs());
        }
        mTabStrip.setGravity(mMode == MODE_FIXED ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
        requestLayout();
    }

    private LinearLayout.LayoutParams createLayoutParamsForTabs() {
        // Zero width with weight 1 gives every tab an equal share whatever its text length. Longer
        // text is ellipsized by the TabView.
        if (mMode == MODE_FIXED) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // ---------------------------------------------------------------- ViewPager

    /**
     * Links this row to the pager: tabs are rebuilt from the adapter's page titles whenever the
     * adapter or its data changes, swiping moves the indicator, and a tap on a tab shows its page.
     */
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // Detaches from the previous pager first, so its swipes no longer move this row.
        if (mViewPager != null) {
            if (mPageChangeListener != null) {
                mViewPager.removeOnPageChangeListener(mPageChangeListener);
            }
            if (mAdapterChangeListener != null) {
                mViewPager.removeOnAdapterChangeListener(mAdapterChangeListener);
            }
        }
        // Drops the old pager's tab listener, so tab taps stop turning the previous pager.
        if (mViewPagerTabSelectedListener != null) {
            mSelectedListeners.remove(mViewPagerTabSelectedListener);
            mViewPagerTabSelectedListener = null;
        }
        if (viewPager != null) {
            mViewPager = viewPager;
            if (mPageChangeListener == null) {
                mPageChangeListener = new PageChangeListener();
            }
            // The stored scroll states belonged to the previous pager, so both restart at idle.
            mPageChangeListener.reset();
            viewPager.addOnPageChangeListener(mPageChangeListener);
            final ViewPager pager = viewPager;
            mViewPagerTabSelectedListener = new OnTabSelectedListener() {
                @Override
                public void onTabSelected(Tab tab) {
                    // setCurrentItem leads to onPageSelected. There, getSelectedTabPosition
                    // already equals the position, so the call does not come back here.
                    pager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(Tab tab) {
                }

                @Override
                public void onTabReselected(Tab tab) {
                }
            };
            mSelectedListeners.add(mViewPagerTabSelectedListener);
            if (mAdapterChangeListener == null) {
                mAdapterChangeListener = new AdapterChangeListener();
            }
            viewPager.addOnAdapterChangeListener(mAdapterChangeListener);
            // An adapter that is already set is used now. Adapters set later arrive through
            // AdapterChangeListener.
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                setPagerAdapter(adapter);
            }
            int current = viewPager.getCurrentItem();
            if (current >= 0 && current < mTabs.size()) {
                mTabStrip.setIndicatorPosition(current, 0f);
            }
        } else {
            // setPagerAdapter(null) unregisters the observer. populateFromPagerAdapter then
            // returns early, so tabs already built stay in place.
            mViewPager = null;
            setPagerAdapter(null);
        }
    }

    private void setPagerAdapter(@Nullable PagerAdapter adapter) {
        // Unregisters from the old adapter before swapping, so its data changes stop rebuilding
        // the tabs. One observer instance is reused across adapters.
        if (mPagerAdapter != null && mPagerAdapterObserver != null) {
            mPagerAdapter.unregisterDataSetObserver(mPagerAdapterObserver);
        }
        mPagerAdapter = adapter;
        if (adapter != null) {
            if (mPagerAdapterObserver == null) {
                // Both a change and an invalidation rebuild the whole tab list.
                mPagerAdapterObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        populateFromPagerAdapter();
                    }

                    @Override
                    public void onInvalidated() {
                        populateFromPagerAdapter();
                    }
                };
            }
            adapter.registerDataSetObserver(mPagerAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    /**
     * Rebuilds every tab and then selects the pager's current page. Example: count 3 and current
     * item 1 adds tabs 0, 1 and 2 unselected, then selects tab 1. No onTabUnselected fires,
     * because removeAllTabs has already cleared mSelectedTab.
     */
    private void populateFromPagerAdapter() {
        if (mPagerAdapter == null) {
            return;
        }
        removeAllTabs();
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(newTab().setText(mPagerAdapter.getPageTitle(i)), false);
        }
        // An empty adapter leaves no tabs and no selection.
        if (mViewPager != null && count > 0) {
            int current = mViewPager.getCurrentItem();
            if (current >= 0 && current < count) {
                selectTab(mTabs.get(current));
            }
        }
    }

    /**
     * Keeps the last two scroll states to tell a user swipe from a page change made in code.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int mPreviousState;
        private int mState;

        void reset() {
            mPreviousState = mState = ViewPager.SCROLL_STATE_IDLE;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A page set with setCurrentItem (a tab tap) jumps the indicator at the end instead of
            // dragging it across the tabs in between.
            boolean follow = mState != ViewPager.SCROLL_STATE_SETTLING || mPreviousState == ViewPager.SCROLL_STATE_DRAGGING;
            // Tracing a tab tap: the state goes idle to settling with previous idle, so follow is
            // false, and selectTab has already placed the indicator. A drag then release goes
            // dragging to settling with previous dragging, so follow is true.
            if (follow && position >= 0 && position < mTabs.size()) {
                // The position is the left page and the offset runs from 0 to 1 towards the next
                // page. For example, position 1 with offset 0.25 draws the indicator a quarter of
                // the way from tab 1 to tab 2.
                mTabStrip.setIndicatorPosition(position, positionOffset);
                scrollToTab(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (getSelectedTabPosition() != position && position >= 0 && position < mTabs.size()) {
                // True when idle, or when settling straight from idle (a change made in code).
                // False during a drag, when onPageScrolled is already moving the indicator.
                boolean updateIndicator = mState == ViewPager.SCROLL_STATE_IDLE
                        || (mState == ViewPager.SCROLL_STATE_SETTLING && mPreviousState == ViewPager.SCROLL_STATE_IDLE);
                selectTab(mTabs.get(position), updateIndicator);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mPreviousState = mState;
            mState = state;
            // Once scrolling stops, snaps the indicator onto the selected tab at offset 0,
            // clearing any leftover fraction.
            if (state == ViewPager.SCROLL_STATE_IDLE && mSelectedTab != null) {
                mTabStrip.setIndicatorPosition(mSelectedTab.getPosition(), 0f);
            }
        }
    }

    private class AdapterChangeListener implements ViewPager.OnAdapterChangeListener {
        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter,
                                     @Nullable PagerAdapter newAdapter) {
            // Ignores events from a pager that is no longer linked.
            if (mViewPager == viewPager) {
                setPagerAdapter(newAdapter);
            }
        }
    }

    // ---------------------------------------------------------------- scrolling

    private void scrollToTab(int position, float offset) {
        if (mMode != MODE_SCROLLABLE) {
            return;
        }
        final int x = calculateScrollX(position, offset);
        // Before the first layout the width is 0. The posted task recomputes the position once
        // sizes are known, so the x computed above is not used.
        if (getWidth() == 0) {
            post(() -> scrollTo(calculateScrollX(position, offset), 0));
        } else {
            scrollTo(x, 0);
        }
    }

    /** Scroll position that keeps the tab (moved by offset towards the next one) centred. */
    private int calculateScrollX(int position, float offset) {
        // Example: a tab with left 300 and width 100 in a 400-wide viewport gives a base of
        // 300+50-200=150. An offset of 0.5 with a next tab 120 wide adds (100+120)*0.5*0.5=55,
        // giving 205. HorizontalScrollView.scrollTo clamps results outside the scroll range.
        View selected = mTabStrip.getChildAt(position);
        if (selected == null) {
            return 0;
        }
        // The last tab has no next tab, so only its own half-width scales the offset.
        View next = position + 1 < mTabStrip.getChildCount() ? mTabStrip.getChildAt(position + 1) : null;
        int selectedWidth = selected.getWidth();
        int nextWidth = next != null ? next.getWidth() : 0;
        int scrollBase = selected.getLeft() + selectedWidth / 2 - getWidth() / 2;
        int scrollOffset = (int) ((selectedWidth + nextWidth) * 0.5f * offset);
        return scrollBase + scrollOffset;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-centres the selected tab after a size change, because earlier scroll positions were
        // computed from zero widths.
        if (changed && mSelectedTab != null) {
            scrollToTab(mSelectedTab.getPosition(), 0f);
        }
    }

    // ---------------------------------------------------------------- views

    private final class TabView extends TextView {
        private final Tab mTab;

        TabView(Context context, Tab tab) {
            super(context);
            mTab = tab;
            // Kept to one ellipsized line, so a narrow fixed-mode tab does not grow taller.
            setGravity(Gravity.CENTER);
            setMaxLines(1);
            setEllipsize(TextUtils.TruncateAt.END);
            setPadding(mTabPaddingStart, 0, mTabPaddingEnd, 0);
            setFocusable(true);
            setClickable(true);
            if (mTabBackgroundResId != 0) {
                setBackgroundResource(mTabBackgroundResId);
            }
            setText(tab.mText);
            // Tapping the already selected tab reaches selectTab and gives only onTabReselected.
            setOnClickListener(v -> mTab.select());
        }

        void updateStyle(boolean selected) {
            // Sets the view's selected state, so a state-list background from tabBackground can
            // show the selection.
            setSelected(selected);
            setTextColor(selected ? mSelectedTextColor : mTabTextColors.getDefaultColor());
            // Pixels, because both sizes are already in px from getDimension or sp().
            setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mTabSelectTextSize : mTabTextSize);
            Typeface typeface = selected && mSelectTypeface != null ? mSelectTypeface : mDefaultTypeface;
            setTypeface(typeface);
        }

        /** Width of the text as drawn now. */
        int getContentWidth() {
            // Measured with the current paint, so it reflects the size and typeface of the present
            // style. It is capped at the width inside the padding. Example: text 180 px wide in a
            // 150 px tab with padding 24 and 24 gives min(180, 102) = 102.
            CharSequence text = getText();
            if (TextUtils.isEmpty(text)) {
                return 0;
            }
            return Math.min((int) getPaint().measureText(text.toString()),
                    getWidth() - getPaddingLeft() - getPaddingRight());
        }
    }

    /**
     * The LinearLayout that holds the tab views and paints the indicator along its own bottom
     * edge. The indicator is painted in onDraw, before the children draw, so the tab views draw
     * over it.
     */
    private final class SlidingTabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int mIndicatorHeight;
        private int mIndicatorWidth;
        private boolean mIndicatorWrapContent;
        private int mSelectedPosition;
        /**
         * Fraction from 0 to 1 of the way towards the next tab.
         */
        private float mSelectionOffset;

        SlidingTabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // ViewGroups skip onDraw by default; without this line the indicator would never be
            // painted.
            setWillNotDraw(false);
        }

        void setIndicatorColor(int color) {
            mIndicatorPaint.setColor(color);
            invalidate();
        }

        void setIndicatorHeight(int height) {
            mIndicatorHeight = height;
            invalidate();
        }

        void setIndicatorWidth(int width) {
            mIndicatorWidth = width;
            invalidate();
        }

        void setIndicatorWrapContent(boolean wrapContent) {
            mIndicatorWrapContent = wrapContent;
            invalidate();
        }

        void setIndicatorPosition(int position, float offset) {
            mSelectedPosition = position;
            mSelectionOffset = offset;
            invalidate();
        }

        /** Left and right of the indicator under the child at index. */
        private float[] bounds(int index) {
            // A fixed width takes precedence, then the text width when wrap-content is on, then
            // the full child width. The result is centred on the child. Example: a child from 100
            // to 300 with a fixed width of 40 gives 180 to 220.
            View child = getChildAt(index);
            float center = (child.getLeft() + child.getRight()) / 2f;
            float width;
            if (mIndicatorWidth > 0) {
                width = mIndicatorWidth;
            } else if (mIndicatorWrapContent && child instanceof TabView) {
                width = ((TabView) child).getContentWidth();
            } else {
                width = child.getWidth();
            }
            return new float[]{center - width / 2f, center + width / 2f};
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Skips drawing when the height is 0 or less, or when the position is out of range,
            // such as -1 or an index left over after tabs were removed.
            if (mIndicatorHeight <= 0 || mSelectedPosition < 0 || mSelectedPosition >= getChildCount()) {
                return;
            }
            float[] b = bounds(mSelectedPosition);
            // Moves both edges linearly towards the next tab. Example: [180,220] towards [380,420]
            // at offset 0.5 gives [280,320]. On the last tab the offset is ignored.
            if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
                float[] n = bounds(mSelectedPosition + 1);
                b[0] = b[0] + (n[0] - b[0]) * mSelectionOffset;
                b[1] = b[1] + (n[1] - b[1]) * mSelectionOffset;
            }
            canvas.drawRect(b[0], getHeight() - mIndicatorHeight, b[1], getHeight(), mIndicatorPaint);
        }
    }

    private int dp(float dp) {
        // Adding 0.5 before truncating rounds half up. Example: 12 dp at density 2.625 is 31.5 +
        // 0.5, which gives 32 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private float sp(float sp) {
        // Scales by the display's scaled density, so the size follows the user's font scale and is
        // returned in unrounded px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
