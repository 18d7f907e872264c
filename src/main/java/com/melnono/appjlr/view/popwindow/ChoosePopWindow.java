/*
 * Drop-down menu 110 dp wide whose choices share one click listener from the caller, who also
 * reads the public fields to update the count text and the red icon.
 */
package com.melnono.appjlr.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.common.utils.DimensUtils;

public class ChoosePopWindow extends PopupWindow {

    private Context context;
    public TextView mTvChoose1;
    public TextView mTvChoose2;
    public TextView mTvChoose3;
    public RelativeLayout mRlChoose1;
    public TextView mTvCount;
    public ImageView ivRed;

    public static ChoosePopWindow Builder(Context context, View.OnClickListener onClickListener) {
        return new ChoosePopWindow(context, onClickListener);
    }

    public ChoosePopWindow(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        // 加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.popup_choose_menu, null);
        // 分别获取到自定义布局中的控件
        mTvChoose1 = view.findViewById(R.id.tv_choose1);
        mTvChoose2 = view.findViewById(R.id.tv_choose2);
        mTvChoose3 = view.findViewById(R.id.tv_choose3);
        mRlChoose1 = view.findViewById(R.id.rl_choose1);
        // The listener sees the container rl_choose1 for the first choice, while the second and
        // third report their own TextViews.
        mRlChoose1.setOnClickListener(onClickListener);
        mTvCount = view.findViewById(R.id.tv_count);
        ivRed = view.findViewById(R.id.iv_red);

        mTvChoose2.setOnClickListener(onClickListener);
        mTvChoose3.setOnClickListener(onClickListener);
        // 设置弹出窗体的布局
        setContentView(view);
        // 设置弹出窗体的宽和高
        setWidth(DimensUtils.dip2px(context, 110));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        setFocusable(true);
        update();
        // 设置弹出窗体的背景
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void open(View view) {
        // Placed below the anchor and shifted 80 dp left and 10 dp up; with the 110 dp width the
        // menu's right edge lands 30 dp right of the anchor's left edge.
        showAsDropDown(view, -DimensUtils.dip2px(context, 80), -DimensUtils.dip2px(context, 10));

    }

}
