package com.xw.repo.fillblankview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;

/**
 * Stand-in for FillBlankView (library not served): an EditText drawn as a row of 4 boxes (no layout sets the
 * library's blankNum), one typed character centred in each.
 */
public class FillBlankView extends AppCompatEditText {

    private final int mBlankNum = 4;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBox = new RectF();
    private final float mDensity;

    public FillBlankView(Context context) {
        this(context, null);
    }

    public FillBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public FillBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        setCursorVisible(false);
        setBackground(null);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getBlankNum() {
        return mBlankNum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        float gap = 8 * mDensity;
        float boxWidth = (width - gap * (mBlankNum - 1)) / mBlankNum;
        mBoxPaint.setColor(getCurrentHintTextColor());
        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextSize(getTextSize());
        mTextPaint.setTypeface(getTypeface());
        Editable text = getText();
        int length = text == null ? 0 : text.length();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = top + height / 2 - (fm.ascent + fm.descent) / 2;
        float half = mBoxPaint.getStrokeWidth() / 2;
        for (int i = 0; i < mBlankNum; i++) {
            float boxLeft = left + i * (boxWidth + gap);
            mBox.set(boxLeft + half, top + half, boxLeft + boxWidth - half, top + height - half);
            mBoxPaint.setColor(i == Math.min(length, mBlankNum - 1) && isFocused() ? getCurrentTextColor() : getCurrentHintTextColor());
            canvas.drawRoundRect(mBox, 2 * mDensity, 2 * mDensity, mBoxPaint);
            if (i < length) {
                canvas.drawText(String.valueOf(text.charAt(i)), mBox.centerX(), baseline, mTextPaint);
            }
        }
    }
}
