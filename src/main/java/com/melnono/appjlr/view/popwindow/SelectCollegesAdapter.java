/*
 * List adapter for CollegeBean items that shows each college name and styles it by its select
 * flag. A selected item gets white text on the bg_course_red_lable drawable; any other gets
 * app_six_three text on shape_colleges_no_select_bg.
 */
package com.melnono.appjlr.view.popwindow;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.home.model.CollegeBean;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

public class SelectCollegesAdapter extends BaseQuickAdapter<CollegeBean, BaseViewHolder> {

    public SelectCollegesAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Each newly created item view is handed to ScreenAdapterTools before the holder wraps it.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollegeBean item) {
        helper.setText(R.id.tv_college, item.getName());
        // Both branches set the color and the background, so a recycled view never keeps the
        // previous item's style.
        if (item.isSelect()) {
            helper.setTextColor(R.id.tv_college, mContext.getResources().getColor(R.color.app_color_white));
            helper.setBackgroundRes(R.id.tv_college, R.drawable.bg_course_red_lable);
        } else {
            helper.setTextColor(R.id.tv_college, mContext.getResources().getColor(R.color.app_six_three));
            helper.setBackgroundRes(R.id.tv_college, R.drawable.shape_colleges_no_select_bg);
        }
    }
}
