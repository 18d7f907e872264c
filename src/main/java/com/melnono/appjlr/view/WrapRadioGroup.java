/*
 * Lays out RadioGroup children left to right in rows, wrapping when the next child with its
 * margins would pass the group's width. onMeasure measures every child and simulates the wrapping
 * to find the widest row and the summed row heights. It sizes the group from these unless a
 * dimension is EXACTLY. onLayout repeats the same wrapping against the final width and places each
 * child. Both passes must keep the same fit test, or rows would break at different children than
 * were measured.
 */
package com.melnono.appjlr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

public class WrapRadioGroup extends RadioGroup {
    private static final String TAG = "RadioGroupEx";

    public WrapRadioGroup(Context context) {
        super(context);
    }

    public WrapRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = 0;
        int selfHeight = 0;

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 计算自定义的ViewGroup中所有子控件的大小
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // 子控件的个数
        int childCount = getChildCount();

        // lineWidth and lineHeight describe the row being filled. maxWidth and maxHeight hold the
        // widest finished row and the summed heights of finished rows, without padding.
        int lineWidth = 0;
        int lineHeight = 0;
        // 用来记录当前ViewGroup的宽度和高度
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Every child must carry MarginLayoutParams, as RadioGroup's own params do; any other
            // params make this cast throw.
            MarginLayoutParams layoutParams = (MarginLayoutParams) childView
                    .getLayoutParams();
            int childWidth = childView.getMeasuredWidth()
                    + layoutParams.leftMargin + layoutParams.rightMargin;
            // Example: width 300, no padding, three children 120 wide and 40 tall. The first two
            // form a 240 row, and the third would reach 360, so it starts a second row.
            if (lineWidth + childWidth + getPaddingLeft() + getPaddingRight() > width) {// 超过控件宽度
                maxWidth = Math.max(lineWidth, maxWidth);
                lineWidth = childWidth;
                maxHeight = maxHeight + lineHeight;
                lineHeight = childView.getMeasuredHeight()
                        + layoutParams.topMargin + layoutParams.bottomMargin;
                Log.v(TAG, "maxHeight:" + maxHeight + "---maxWidth:" + maxWidth);

            } else {// 在宽度范围内
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childView.getMeasuredHeight()
                        + layoutParams.topMargin + layoutParams.bottomMargin);
            }

            // The last row never wraps, so it is folded in here, and the example ends at 240 by
            // 80. With no children both totals stay 0 and the size is padding only.
            if (i == childCount - 1) {
                maxHeight += lineHeight;
                maxWidth = Math.max(lineWidth, maxWidth);
            }
        }
        if (widthMode == MeasureSpec.EXACTLY) {
            selfWidth = width;
        } else {
            selfWidth = maxWidth + getPaddingLeft() + getPaddingRight();
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            selfHeight = height;
        } else {
            selfHeight = maxHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(selfWidth, selfHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int curWidth, curLeft, curTop, maxHeight;

        // 获取当前ViewGroup的宽度
        int allWidth = r - l;

        // Here lineWidth is the x cursor and lineHeight the top of the current row, both starting
        // inside the padding. maxHeight is the tallest child of that row, margins included.
        int lineWidth = getPaddingLeft();
        int lineHeight = getPaddingTop();
        maxHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            MarginLayoutParams layoutParams = (MarginLayoutParams) childView
                    .getLayoutParams();
            curWidth = layoutParams.leftMargin + lineWidth
                    + childView.getMeasuredWidth() + layoutParams.rightMargin+getPaddingRight();
            if (curWidth > allWidth) {// 需要新起一行
                lineWidth = getPaddingLeft();
                // The new row starts below the tallest child of the previous one.
                lineHeight = lineHeight + maxHeight;
                maxHeight = getChildAt(i).getMeasuredHeight()
                        + layoutParams.topMargin + layoutParams.bottomMargin;
            } else {
                maxHeight = Math.max(maxHeight, childView.getMeasuredHeight()
                        + layoutParams.topMargin + layoutParams.bottomMargin);
            }
            curLeft = lineWidth + layoutParams.leftMargin;
            curTop = lineHeight + layoutParams.topMargin;
            childView.layout(curLeft, curTop, curLeft
                    + childView.getMeasuredWidth(), curTop
                    + childView.getMeasuredHeight());
            lineWidth = lineWidth + layoutParams.leftMargin
                    + childView.getMeasuredWidth() + layoutParams.rightMargin;

        }
    }

}
