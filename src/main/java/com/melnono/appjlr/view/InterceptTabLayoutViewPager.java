/*
 * ViewPager that does not yield horizontal drags to nested ViewPagers or TabLayouts inside its
 * pages. canScroll reports them as unable to scroll, so this pager handles swipes that start over
 * them.
 */
package com.melnono.appjlr.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class InterceptTabLayoutViewPager extends ViewPager {
    public InterceptTabLayoutViewPager (@NonNull Context context){
        super(context);
    }

    public InterceptTabLayoutViewPager (@NonNull Context context, @Nullable  AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    protected boolean canScroll (View v,boolean checkV,int dx,int x,int y){
        //解决ViewPager和TabLayout滑动功能冲突
        if((v != this && v instanceof ViewPager) || v instanceof TabLayout){
            // 明确不能消费
            return false;
        }
        return super.canScroll(v, checkV, dx ,x ,y);
    }
}
