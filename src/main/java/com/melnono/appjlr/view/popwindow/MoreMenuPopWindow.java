/*
 * Three-item drop-down menu, 110 dp wide, whose labels come from titles and whose items all report
 * to the caller's click listener.
 */
package com.melnono.appjlr.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.common.utils.DimensUtils;

public class MoreMenuPopWindow extends PopupWindow {

    private Context context;
    public TextView mTvChoose1;
    public TextView mTvChoose2;
    public TextView mTvChoose3;


    public static MoreMenuPopWindow Builder(Context context, String[] titles, View.OnClickListener onClickListener) {
        return new MoreMenuPopWindow(context, titles, onClickListener);
    }

    public MoreMenuPopWindow(Context context, String[] titles, View.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        // 加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.popup_more_menu, null);
        // 分别获取到自定义布局中的控件
        mTvChoose1 = view.findViewById(R.id.tv_choose1);
        mTvChoose2 = view.findViewById(R.id.tv_choose2);
        mTvChoose3 = view.findViewById(R.id.tv_choose3);
        // titles must hold at least three entries, read by index 0 to 2 without a length check.
        mTvChoose1.setText(titles[0]);
        mTvChoose2.setText(titles[1]);
        mTvChoose3.setText(titles[2]);
        mTvChoose1.setOnClickListener(onClickListener);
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
        // Shows below the anchor, moved 80 dp left and 10 dp up, the same placement
        // ChoosePopWindow uses.
        showAsDropDown(view, -DimensUtils.dip2px(context, 80), -DimensUtils.dip2px(context, 10));
    }
}
