/*
 * Reads colours, stroke width, maximum, progress and text size from XML once in the constructor
 * and sets them on three paints. onDraw then draws everything from the current max and progress.
 * The ring is centred in the padded area with its stroke kept inside it, and the arc and the
 * percentage come from the same progress/max ratio. The setters only store a value and redraw;
 * onMeasure is not overridden, so the view takes whatever size its layout gives it.
 */
package com.melnono.appjlr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melnono.appjlr.R;

/**
 * Ring that fills clockwise from the top as progress goes from 0 to the maximum (100 unless
 * set). With a text size set it also shows the percentage in the middle.
 *
 * <p>XML attributes (app:): cpb_ringColor, cpb_progressColor, cpb_ringWidth, cpb_maxProgress,
 * cpb_progress, cpb_textSize, cpb_textColor.
 */
public class CircleProgressBar extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * This can be zero or negative, from XML or from setMaxProgress. onDraw then skips the arc and
     * shows 0%.
     */
    private int mMaxProgress;
    private int mProgress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, defStyleAttr, 0);
        int ringColor = a.getColor(R.styleable.CircleProgressBar_cpb_ringColor, Color.parseColor("#E5E5E5"));
        int progressColor = a.getColor(R.styleable.CircleProgressBar_cpb_progressColor,
                getResources().getColor(R.color.app_main_color));
        // The default width is 2 dp, and the same width is used for both the background ring and
        // the progress arc.
        float ringWidth = a.getDimension(R.styleable.CircleProgressBar_cpb_ringWidth, 2 * density);
        mMaxProgress = a.getInt(R.styleable.CircleProgressBar_cpb_maxProgress, 100);
        // Progress read from XML is stored without clamping, unlike setProgress.
        mProgress = a.getInt(R.styleable.CircleProgressBar_cpb_progress, 0);
        // The default of 0 means no percentage text is drawn.
        float textSize = a.getDimension(R.styleable.CircleProgressBar_cpb_textSize, 0f);
        int textColor = a.getColor(R.styleable.CircleProgressBar_cpb_textColor, progressColor);
        a.recycle();

        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(ringWidth);
        mRingPaint.setColor(ringColor);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(ringWidth);
        // Round caps make the arc ends stick out by half the stroke width, so even a tiny progress
        // shows as a dot.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(progressColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(textColor);
    }

    public void setMaxProgress(int maxProgress) {
        // Only stores the new max and redraws. The current progress is left unchanged.
        mMaxProgress = maxProgress;
        invalidate();
    }

    /** Progress, clamped to 0..max. */
    public void setProgress(int progress) {
        // With max 100, 150 becomes 100 and -5 becomes 0. The clamp uses the max set at call time.
        mProgress = Math.max(0, Math.min(progress, mMaxProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mRingPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Subtracting the stroke keeps the stroke, which is centred on the radius, inside the box.
        // For example, 100 px with a 10 px stroke gives radius 45, so the outer edge sits at 50.
        float radius = (size - stroke) / 2f;
        // A view too small for its padding and stroke draws nothing at all.
        if (radius <= 0) {
            return;
        }
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        if (mMaxProgress > 0 && mProgress > 0) {
            // The arc starts at -90°, which is 12 o'clock, and sweeps clockwise; 25 of 100 sweeps
            // 90°.
            canvas.drawArc(mOval, -90f, 360f * mProgress / mMaxProgress, false, mProgressPaint);
        }
        if (mTextPaint.getTextSize() > 0f) {
            // Integer division truncates the percentage, so 2 of 3 shows 66%.
            int percent = mMaxProgress > 0 ? mProgress * 100 / mMaxProgress : 0;
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Shifting by half of ascent plus descent centres the glyphs vertically on cy instead
            // of putting the baseline there.
            canvas.drawText(percent + "%", cx, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
    }
}
