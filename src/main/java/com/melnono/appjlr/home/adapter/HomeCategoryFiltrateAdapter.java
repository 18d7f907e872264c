/*
 * Pull-down filter list of home course categories built on BaseFiltrateAdapter, where each
 * HomeCourseFilterBean's name is both the row text and the title returned by getTitle. convert
 * lets the base class bind first, then sets the text, and setSelect colours the selected title
 * with the main colour and the others with six_three.
 */
package com.melnono.appjlr.home.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.appjlr.view.PullDownFiltrate.BaseQuickPullDownFIlrateItem;
import com.melnono.data.home.model.HomeCourseFilterBean;

public class HomeCategoryFiltrateAdapter extends BaseQuickPullDownFIlrateItem.BaseFiltrateAdapter<HomeCourseFilterBean, BaseViewHolder> {

    public HomeCategoryFiltrateAdapter(int layoutResId) {
        super(layoutResId);
        // The inherited lastPosition starts at 0.
        lastPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeCourseFilterBean item) {
        super.convert(helper, item);
        helper.setText(R.id.tv_title, item.getName());
    }

    @Override
    public void setSelect(BaseViewHolder helper, boolean isSelected) {
        if (isSelected) {
            helper.setTextColor(R.id.tv_title,mContext.getResources().getColor(R.color.app_main_color));
        } else {
            helper.setTextColor(R.id.tv_title,mContext.getResources().getColor(R.color.six_three));
        }
    }

    @Override
    public String getTitle(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current data.
        return getData().get(position).getName();
    }
}
