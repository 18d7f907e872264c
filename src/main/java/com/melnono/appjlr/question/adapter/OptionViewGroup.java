/*
 * Lays out a vertical list of OptionViews for a practice or exam question, as single or multiple
 * choice. Check boxes and text views are kept in parallel lists whose index is the option
 * position, in the order addOptionView was called. Clicks are reported to a listener by that
 * index, and in single mode the other boxes are unchecked. setAnswer and changeToAnalysis use the
 * same 0-based positions.
 */
package com.melnono.appjlr.question.adapter;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.melnono.appjlr.R;
import com.melnono.appjlr.view.GlideTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习,考试, 的ViewGroup
 *
 */

public class OptionViewGroup extends LinearLayout implements View.OnClickListener {
    /**
     * Values for setType. The default 0 acts like multiple choice, since only STATUS_SINGLE
     * unchecks other boxes.
     */
    public static final int STATUS_SINGLE = 400001;
    public static final int STATUS_MULTIPLE = 400002;
    /**
     * The index in both lists is the option position used by every callback and by setAnswer.
     */
    private List<CheckBox> checkBoxes;
    private List<GlideTextView> textViews;
    private OnOptionClickListener listener;
    private int type=0;
    private boolean isChildClickable=true;

    public OptionViewGroup(Context context) {
        super(context,null);
        init();
    }

    public OptionViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OptionViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        checkBoxes=new ArrayList<>();
        textViews=new ArrayList<>();
    }


    //是否多选或单选
    public void setType(int type){
        this.type=type;
    }

    public void addOptionView(OptionView optionView){
        if(optionView!=null){
            CheckBox checkBox = optionView.getCheckBox();
            checkBox.setOnClickListener(this);
            checkBoxes.add(checkBox);
            textViews.add(optionView.getGlideTextView());
            this.addView(optionView.getRoot(),new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        }
    }

    //设置选中状态,由于答案位置是自然排顺讯,由0开始
    public void setAnswer(List<Integer> positions){
        // Indices are 0-based, and one outside the added options throws IndexOutOfBoundsException.
        // Boxes not listed keep their current state.
        for(int i:positions){
            checkBoxes.get(i).setChecked(true);
        }
    }

    public void changeToAnalysis(List<Integer> positions) {
        // A null or empty list returns before any colours change, so the option colours stay as
        // they were.
        if(positions==null||positions.size()<=0)return;
        int size=checkBoxes.size();
        for(int i=0;i<size;i++) {
           if(positions.contains(i)){
               checkBoxes.get(i).setBackgroundResource(R.drawable.selector_questionoption_green);
           } else{
               checkBoxes.get(i).setBackgroundResource(R.drawable.selector_questionoption_red);
           }
        }

    }

    public void setTextColor(@ColorInt int textColor){
        for(GlideTextView textView:textViews){
            textView.setTextColor(textColor);
        }
    }

    public void setTextSize(float textSize){
        for(GlideTextView textView:textViews){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The check box has already toggled itself when this runs, so isChecked is the new state.
        // Lookup is by identity, not id. Example in single mode: clicking option 2 while 0 is
        // checked reports (2, true) and unchecks 0. None of this happens without a listener.
        if(listener!=null){
            for(int i=0;i<checkBoxes.size();i++){
                //根据回调的view 不是根据checkbox的id来返回
                if(checkBoxes.get(i)==v) {
                    listener.onOptionClick(i, checkBoxes.get(i).isChecked());//选中状态
                }else{
                    if(type==STATUS_SINGLE){
                        if(checkBoxes.get(i).isChecked()){
                            checkBoxes.get(i).setChecked(false);
                        }
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    public void setChildClickable(boolean childClickable) {
        isChildClickable = childClickable;
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    public interface OnOptionClickListener{
        void onOptionClick(int position, boolean checked);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When children are not clickable, every touch is intercepted, so the check boxes never
        // receive it.
        if(isChildClickable)return super.onInterceptTouchEvent(ev);
        return true;
    }

    @Override
    public void removeAllViews() {
        // Both lists are cleared with the views, so positions start again at 0 for the next
        // addOptionView.
        checkBoxes.clear();
        textViews.clear();
        super.removeAllViews();
    }
}
