/*
 * Adapter for the province column of the college picker. Each row shows a CollegesBean's province
 * and is colored by its select flag.
 */
package com.melnono.appjlr.view.popwindow;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.home.model.CollegesBean;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

public class SelectProvinceAdapter extends BaseQuickAdapter<CollegesBean, BaseViewHolder> {
    public SelectProvinceAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Each new row view is scaled for screen adaptation the same way as the popup layout.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollegesBean item) {
        helper.setText(R.id.tv_industry, item.getProvince());
        // Rows are rebound on notifyDataSetChanged, so the colors follow the flags the popup
        // changes: a selected row is white with the main color text, and the others are grey.
        if (item.isSelect()) {
            helper.setTextColor(R.id.tv_industry, mContext.getResources().getColor(R.color.app_main_color));
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.app_color_white));
        } else {
            helper.setTextColor(R.id.tv_industry, mContext.getResources().getColor(R.color.app_six_three));
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.F5F5F5));
        }

    }
}
