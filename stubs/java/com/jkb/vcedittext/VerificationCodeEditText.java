package com.jkb.vcedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Stand-in for vercodeedittext's VerificationCodeEditText (library not served): a digit EditText drawn as
 * 4 underlined cells (no layout sets the library's figures); it reports each change and, once every cell is
 * filled, the whole code.
 */
public class VerificationCodeEditText extends AppCompatEditText implements VerificationAction, TextWatcher {

    /**
     * The count of four is fixed here, and attrs reach only the EditText superclass, so no layout
     * attribute changes it; the library reads its figure count from a layout attribute.
     */
    private final int mFigures = 4;
    private OnVerificationCodeChangedListener mListener;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        setCursorVisible(false);
        setBackground(null);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mFigures)});
        mLinePaint.setStrokeWidth(2 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(this);
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mListener != null) {
            mListener.onVerCodeChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == mFigures && mListener != null) {
            mListener.onInputCompleted(s);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        float gap = 10 * mDensity;
        float cellWidth = (width - gap * (mFigures - 1)) / mFigures;
        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextSize(getTextSize());
        mTextPaint.setTypeface(getTypeface());
        Editable text = getText();
        int length = text == null ? 0 : text.length();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = top + height / 2 - (fm.ascent + fm.descent) / 2;
        float lineY = top + height - mLinePaint.getStrokeWidth() / 2;
        for (int i = 0; i < mFigures; i++) {
            float cellLeft = left + i * (cellWidth + gap);
            // The cell waiting for the next figure is underlined in the text colour.
            mLinePaint.setColor(i == length && isFocused() ? getCurrentTextColor() : getCurrentHintTextColor());
            canvas.drawLine(cellLeft, lineY, cellLeft + cellWidth, lineY, mLinePaint);
            if (i < length) {
                canvas.drawText(String.valueOf(text.charAt(i)), cellLeft + cellWidth / 2, baseline, mTextPaint);
            }
        }
    }
}
