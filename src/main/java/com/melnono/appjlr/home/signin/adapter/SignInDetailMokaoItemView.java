/*
 * Inflates one row that shows a part's name, its right-to-total count and its right rate, and
 * hands the row to the caller through getRoot.
 */
package com.melnono.appjlr.home.signin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.data.home.model.SignInDetailBean;

public class SignInDetailMokaoItemView {
    private TextView tv_name;
    private TextView tv_right_num;
    private TextView tv_right_rate;

    private View root;
    public SignInDetailMokaoItemView(Context context, SignInDetailBean.SignInMokaoPartBean partBean){
        root = LayoutInflater.from(context).inflate(R.layout.view_signindetail_mokao_item, null);
        tv_name = root.findViewById(R.id.tv_name);
        tv_right_num = root.findViewById(R.id.tv_right_num);
        tv_right_rate = root.findViewById(R.id.tv_right_rate);

        // A null part leaves the layout's default text in place.
        if(partBean != null){
            tv_name.setText(partBean.getName());
            // For example, right_num 8 and question_num 10 show 8/10.
            tv_right_num.setText(partBean.getRight_num()+"/"+partBean.getQuestion_num());
            tv_right_rate.setText(partBean.getRight_rate());
        }
    }

    public View getRoot() {
        return root;
    }
}
