/*
 * Keeps the clear button in the right compound-drawable slot, adding or removing it whenever the
 * text or focus changes, and catches taps on the right edge in onTouchEvent. The button is either
 * the right drawable given in XML or a drawn grey disc, chosen once at construction. The other
 * three compound drawables are kept on every update. Clearing sets empty text, which runs the
 * watcher again and hides the button.
 */
package com.melnono.appjlr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with a clear button at its right end, shown while it has focus and text. A tap on the
 * button empties the field and tells the OnClickClearListener.
 */
public class ClearAllEditText extends AppCompatEditText {

    public interface OnClickClearListener {
        void onClickClear();
    }

    private Drawable mClearDrawable;
    private OnClickClearListener mOnClickClearListener;

    public ClearAllEditText(Context context) {
        super(context);
        init();
    }

    public ClearAllEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearAllEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable, and one set in XML is reused as the button. Otherwise a
        // 16 dp ClearDrawable is made with explicit bounds, because setCompoundDrawables uses
        // bounds exactly as given.
        Drawable right = getCompoundDrawables()[2];
        if (right == null) {
            int size = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
            right = new ClearDrawable();
            right.setBounds(0, 0, size, size);
        }
        mClearDrawable = right;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Sets the starting state. Without focus the right slot is emptied at once, so an XML
        // right drawable disappears until the field is focused and has text.
        updateClearIcon();
    }

    public void setOnClickClearListener(OnClickClearListener listener) {
        mOnClickClearListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // This guards calls that arrive before init has set the drawable.
        if (mClearDrawable == null) {
            return;
        }
        boolean visible = hasFocus() && length() > 0;
        Drawable[] d = getCompoundDrawables();
        // setCompoundDrawables is used so the bounds set in init are kept.
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only when the finger lifts, and only while the button is showing.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit area runs from the button's left edge, minus the drawable padding, to the
            // full view width, so the right padding counts as part of the button. For example,
            // width 600, right padding 20, icon 48 and drawable padding 8 mean taps with x from
            // 524 to 600 clear the field.
            int left = right - mClearDrawable.getBounds().width() - getCompoundDrawablePadding();
            if (event.getX() >= left && event.getX() <= getWidth()) {
                // Emptying the text fires the watcher, which hides the button before the listener
                // is told.
                setText("");
                if (mOnClickClearListener != null) {
                    mOnClickClearListener.onClickClear();
                }
                // This up event never reaches super.onTouchEvent, so the EditText itself does not
                // handle the tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /** Grey disc with a white cross. */
    private static class ClearDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // The disc fills the shorter side. The cross reaches 0.4 r each way from the centre,
            // with a stroke a quarter of r wide.
            float r = Math.min(b.width(), b.height()) / 2f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#CCCCCC"));
            canvas.drawCircle(cx, cy, r, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(r / 4f);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            float a = r * 0.4f;
            canvas.drawLine(cx - a, cy - a, cx + a, cy + a, mPaint);
            canvas.drawLine(cx - a, cy + a, cx + a, cy - a, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because only the disc is painted and the corners stay clear.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
