/*
 * Pull-down filter list of sort options, each a SortBean whose name is both the row text and the
 * title returned by getTitle. Binding runs the base adapter's convert before setting the text, and
 * setSelect colours the title with the main colour when selected and with six_three otherwise.
 */
package com.melnono.appjlr.home.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.appjlr.view.PullDownFiltrate.BaseQuickPullDownFIlrateItem;

public class HomeSortFiltrateAdapter extends BaseQuickPullDownFIlrateItem.BaseFiltrateAdapter<HomeSortFiltrateAdapter.SortBean, BaseViewHolder> {

    public HomeSortFiltrateAdapter(int layoutResId) {
        super(layoutResId);
        // The inherited lastPosition starts at 0.
        lastPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, SortBean item) {
        super.convert(helper, item);
        helper.setText(R.id.tv_title, item.name);
    }

    @Override
    public String getTitle(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current data.
        return getData().get(position).name;
    }

    @Override
    public void setSelect(BaseViewHolder helper, boolean isSelected) {
        if (isSelected) {
            helper.setTextColor(R.id.tv_title,mContext.getResources().getColor(R.color.app_main_color));
        } else {
            helper.setTextColor(R.id.tv_title,mContext.getResources().getColor(R.color.six_three));
        }
    }

    /**
     * Both fields default to empty strings, so a bean that is never filled in shows an empty title
     * rather than null.
     */
    public static class SortBean {
        public String id = "";
        public String name = "";
    }
}
