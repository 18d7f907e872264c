/*
 * Wraps one inflated answer option made of a check box and a rich-text content view. Its type
 * constant picks the check box's coloured selector background.
 */
package com.melnono.appjlr.question.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.melnono.appjlr.R;
import com.melnono.appjlr.view.GlideTextView;

public class OptionView {

    /**
     * These values are only compared in setOptionType. Any other value leaves the check box
     * background as inflated.
     */
    public static final int OPTION_TYPE_GREEN=0x9C41;
    public static final int OPTION_TYPE_RED=0x9C42;
    public static final int OPTION_TYPE_ORANGE=0x9C43;
    private GlideTextView glideTextView;
    private View root;
    private CheckBox checkBox;

    public OptionView(Activity context, int optionType){
        // Inflated without a parent, so the root has no layout params until a container such as
        // OptionViewGroup adds it with its own.
        root= LayoutInflater.from(context).inflate(R.layout.view_questionadapter_check,null,false);
        glideTextView=(GlideTextView)root.findViewById(R.id.options_content);
        checkBox=(CheckBox)root.findViewById(R.id.option_checkbox);
        setOptionType(optionType);

    }

    public void setOptionType(int optionType) {
        switch (optionType) {
            case OPTION_TYPE_GREEN:
                checkBox.setBackgroundResource(R.drawable.selector_questionoption_green);
                break;
            case OPTION_TYPE_RED:
                checkBox.setBackgroundResource(R.drawable.selector_questionoption_red);
                break;
            case OPTION_TYPE_ORANGE:
                checkBox.setBackgroundResource(R.drawable.selector_questionoption_orange);
                break;
        }
    }

    public void setRichText(String content){
        // Empty content is skipped, so earlier rich text stays shown.
        if(!TextUtils.isEmpty(content))glideTextView.setRichText(content);
    }
    public void setCheckBoxText(String content){
        checkBox.setText(content);
    }

    public CheckBox getCheckBox(){
        return checkBox;
    }


    public GlideTextView getGlideTextView() {
        return glideTextView;
    }

    public View getRoot(){
        return root;
    }

}
