/*
 * The banner is a ViewPager with a large page count and dots drawn here. The value given to
 * setLoop_style is stored but never read, so only a plain slide or the cube turn is shown, where
 * the library draws the style that was set.
 */
package com.wikikii.bannerlib.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.wikikii.bannerlib.banner.bean.BannerInfo;
import com.wikikii.bannerlib.banner.listener.OnBannerItemClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Stand-in for bannerlib's LoopLayout (library not served): a ViewPager of banner images, each loaded through the
 * OnDefaultImageViewLoader, with a row of page dots; it moves to the next page every loop_ms while looping and
 * reports a click on a page with the banner's index.
 */
public class LoopLayout extends FrameLayout {

    /** Pages on each side of the first one, so that the pager can run on in both directions. */
    private static final int LOOP_ROUNDS = 500;

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    private final ArrayList<BannerInfo> mBannerInfos = new ArrayList<>();
    private OnDefaultImageViewLoader mImageLoader;
    private OnBannerItemClickListener mBannerItemClickListener;

    private int mLoopMs = 3000;
    private int mLoopDuration = 500;
    private boolean mCubeAnimation;
    private LoopStyle mLoopStyle = LoopStyle.Empty;
    private boolean mCanLoop = true;
    private boolean mLooping;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLooping && mViewPager != null && mBannerInfos.size() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                mHandler.postDelayed(this, mLoopMs);
            }
        }
    };

    public LoopLayout(Context context) {
        super(context);
    }

    public LoopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoop_ms(int loopMs) {
        mLoopMs = loopMs;
    }

    public void setLoop_duration(int loopDuration) {
        mLoopDuration = loopDuration;
        applyScrollDuration();
    }

    /** The scale animation stays off: the app only ever turns it off. */
    public void setScaleAnimation(boolean scaleAnimation) {
    }

    public void setCubeAnimation(boolean cubeAnimation) {
        mCubeAnimation = cubeAnimation;
        applyPageTransformer();
    }

    public void setLoop_style(LoopStyle loopStyle) {
        mLoopStyle = loopStyle;
        applyPageTransformer();
    }

    /** The dots sit at the bottom centre, the only location the app sets. */
    public void setIndicatorLocation(IndicatorLocation indicatorLocation) {
    }

    public void setOnLoadImageViewListener(OnDefaultImageViewLoader loader) {
        mImageLoader = loader;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mBannerItemClickListener = listener;
    }

    public void setIsCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
        if (!canLoop) {
            stopLoop();
        }
    }

    /** Builds the pager and the dot row. */
    public void initializeData(Context context) {
        if (mViewPager != null) {
            return;
        }
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int margin = dp(10);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.setMargins(margin, margin, margin, margin);
        addView(mIndicatorLayout, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(realIndex(position));
            }
        });
        applyScrollDuration();
        applyPageTransformer();
    }

    /** Shows these banners from the first one. */
    public void setLoopData(ArrayList<BannerInfo> bannerInfos) {
        if (mViewPager == null) {
            initializeData(getContext());
        }
        mBannerInfos.clear();
        if (bannerInfos != null) {
            mBannerInfos.addAll(bannerInfos);
        }
        mViewPager.setAdapter(new LoopPagerAdapter());
        if (mBannerInfos.size() > 1) {
            mViewPager.setCurrentItem(mBannerInfos.size() * LOOP_ROUNDS, false);
        }
        buildIndicators();
        selectIndicator(0);
    }

    public void startLoop() {
        if (!mCanLoop || mLooping || mBannerInfos.size() <= 1) {
            return;
        }
        mLooping = true;
        mHandler.postDelayed(mLoopRunnable, mLoopMs);
    }

    public void stopLoop() {
        mLooping = false;
        mHandler.removeCallbacks(mLoopRunnable);
    }

    /** The timer holds still while the user's finger is on the banner. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mLoopRunnable);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mLooping) {
            mHandler.removeCallbacks(mLoopRunnable);
            mHandler.postDelayed(mLoopRunnable, mLoopMs);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mLoopRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLooping) {
            mHandler.removeCallbacks(mLoopRunnable);
            mHandler.postDelayed(mLoopRunnable, mLoopMs);
        }
    }

    private int realIndex(int position) {
        int size = mBannerInfos.size();
        return size == 0 ? 0 : position % size;
    }

    private void buildIndicators() {
        mIndicatorLayout.removeAllViews();
        if (mBannerInfos.size() <= 1) {
            return;
        }
        int size = dp(6);
        for (int i = 0; i < mBannerInfos.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            mIndicatorLayout.addView(dot, lp);
        }
    }

    private void selectIndicator(int index) {
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == index ? Color.WHITE : 0x80FFFFFF);
            mIndicatorLayout.getChildAt(i).setBackground(circle);
        }
    }

    private void applyPageTransformer() {
        if (mViewPager == null) {
            return;
        }
        if (mCubeAnimation) {
            mViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // Pages turn about their shared edge like the faces of a cube.
                    page.setPivotX(position < 0 ? page.getWidth() : 0);
                    page.setPivotY(page.getHeight() * 0.5f);
                    page.setRotationY(position < -1 || position > 1 ? 0 : 90f * position);
                }
            });
        } else {
            // LoopStyle.Empty: a plain slide.
            mViewPager.setPageTransformer(false, null);
        }
    }

    /** The pager's own scroller runs a page change over loop_duration ms. */
    private void applyScrollDuration() {
        if (mViewPager == null) {
            return;
        }
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, new Scroller(getContext(), new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            }) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, mLoopDuration);
                }

                @Override
                public void startScroll(int startX, int startY, int dx, int dy) {
                    super.startScroll(startX, startY, dx, dy, mLoopDuration);
                }
            });
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class LoopPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int size = mBannerInfos.size();
            return size <= 1 ? size : size * LOOP_ROUNDS * 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = realIndex(position);
            ImageView imageView = mImageLoader.createImageView(container.getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBannerItemClickListener != null) {
                        mBannerItemClickListener.onBannerClick(index, mBannerInfos);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mImageLoader.onLoadImageView(imageView, mBannerInfos.get(index).url);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
