package com.melnono.appjlr.view.PullDownFiltrate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnono.appjlr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter bar: a row of equally wide items, each a title with an arrow that opens its own popup
 * below the bar. Opening one item's popup closes the others.
 */
public class PullDownFiltrateView extends LinearLayout {

    private final List<BaseFiltrateItem<?>> mItems = new ArrayList<>();

    public PullDownFiltrateView(Context context) {
        this(context, null);
    }

    public PullDownFiltrateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void addFiltrateItem(BaseFiltrateItem<?> item) {
        item.mParent = this;
        mItems.add(item);
        addView(item, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    /** Closes every open popup of the bar. */
    public void clearPopWindow() {
        for (BaseFiltrateItem<?> item : mItems) {
            item.dismissPopupWindow();
        }
    }

    private void closeOthers(BaseFiltrateItem<?> keep) {
        for (BaseFiltrateItem<?> item : mItems) {
            if (item != keep) {
                item.dismissPopupWindow();
            }
        }
    }

    /**
     * One item of the bar. The popup it opens is set with {@link #setPopupWindow}; a tap on the
     * item shows it under the bar, or closes it when it is open. While open, the title and arrow
     * take the main colour and the arrow points up.
     */
    public static class BaseFiltrateItem<T extends PopupWindow> extends LinearLayout {
        private final TextView mTvTitle;
        private final ArrowView mArrow;
        private PullDownFiltrateView mParent;
        protected T mPopupWindow;

        public BaseFiltrateItem(Context context, String title) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int padding = dp(context, 8);
            setPadding(padding, 0, padding, 0);

            mTvTitle = new TextView(context);
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTvTitle.setMaxLines(1);
            mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
            mTvTitle.setText(title);
            addView(mTvTitle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mArrow = new ArrowView(context);
            LayoutParams arrowLp = new LayoutParams(dp(context, 8), dp(context, 5));
            arrowLp.leftMargin = dp(context, 4);
            addView(mArrow, arrowLp);

            setOpened(false);
            setOnClickListener(v -> togglePopupWindow());
        }

        public void setTitle(String title) {
            mTvTitle.setText(title);
        }

        /** Title size in sp. */
        public void setTextSize(int size) {
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }

        public void setPopupWindow(T popupWindow) {
            mPopupWindow = popupWindow;
            popupWindow.setOnDismissListener(() -> setOpened(false));
        }

        private void togglePopupWindow() {
            if (mPopupWindow == null) {
                return;
            }
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                return;
            }
            if (mParent != null) {
                mParent.closeOthers(this);
            }
            mPopupWindow.showAsDropDown(mParent != null ? mParent : this);
            setOpened(true);
        }

        void dismissPopupWindow() {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }

        private void setOpened(boolean opened) {
            int color = opened ? getResources().getColor(R.color.app_main_color) : Color.parseColor("#333333");
            mTvTitle.setTextColor(color);
            mArrow.setState(color, opened);
        }
    }

    /** Small filled triangle pointing down, or up while the popup is open. */
    private static class ArrowView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private boolean mUp;

        ArrowView(Context context) {
            super(context);
            mPaint.setStyle(Paint.Style.FILL);
        }

        void setState(int color, boolean up) {
            mPaint.setColor(color);
            mUp = up;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            mPath.reset();
            if (mUp) {
                mPath.moveTo(0, h);
                mPath.lineTo(w, h);
                mPath.lineTo(w / 2f, 0);
            } else {
                mPath.moveTo(0, 0);
                mPath.lineTo(w, 0);
                mPath.lineTo(w / 2f, h);
            }
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }

    static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
