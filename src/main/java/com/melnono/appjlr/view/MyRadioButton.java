/*
 * A radio button that can be unchecked by tapping it again, and that draws its left or right
 * compound drawable centred with its text. It does the centring by measuring the drawable, padding
 * and text, then shifting the canvas before the normal drawing.
 */
package com.melnono.appjlr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class MyRadioButton extends AppCompatRadioButton {

    public MyRadioButton(Context context) {
        super(context);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Flips the checked state, so a second tap unchecks the button, and then clears the group so
     * that no button stays selected.
     */
    @Override
    public void toggle() {
        setChecked(!isChecked());
        if (!isChecked()) {
            // The parent must be a RadioGroup; any other parent causes the cast to throw.
            RadioGroup rg = (RadioGroup) getParent();
            rg.clearCheck();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //将图片设置在button文字中间
        //设置图片居中
        try {
            Drawable[] drawables = getCompoundDrawables();//获取四周的图片
            if (drawables != null) {
                Drawable drawableLeft = drawables[0];        //获取左边的图片
                Drawable drawableRight = drawables[2];        //获取右边的图片
                // If both drawables are set, the left one is used for the measurement.
                if (drawableLeft != null || drawableRight != null) {
                    float textWidth = getPaint().measureText(getText().toString());
                    int drawablePadding = getCompoundDrawablePadding();
                    int drawableWidth = 0;
                    float bodyWidth;
                    if (drawableLeft != null) {
                        drawableWidth = drawableLeft.getIntrinsicWidth();
                        // Text wider than the space left beside the drawable is clamped to that
                        // space.
                        if (textWidth > getWidth() - drawablePadding - drawableWidth) {
                            textWidth = getWidth() - drawablePadding - drawableWidth;
                        }
                        bodyWidth = textWidth + drawableWidth + drawablePadding;
                    } else {
                        drawableWidth = drawableRight.getIntrinsicWidth();
                        if (textWidth > getWidth() - drawablePadding - drawableWidth) {
                            textWidth = getWidth() - drawablePadding - drawableWidth;
                        }
                        bodyWidth = textWidth + drawableWidth + drawablePadding;
                        // With a right drawable, right padding equal to the spare width packs the
                        // text and drawable to the left, and the translate below then centres
                        // them.
                        setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
                    }
                    // The spare width is split on both sides: with a width of 200, a drawable of
                    // 24, padding of 8 and text of 60, the body is 92 and the shift is 54.
                    canvas.translate((getWidth() - bodyWidth) / 2.0f, 0);//将位置移到画布中间
                }
            }
        } catch (Exception e) {
            // Any failure in the measurement is only logged, and the button is still drawn
            // normally.
            e.printStackTrace();
        }

        super.onDraw(canvas);
    }
}
