/*
 * Feeds question library items into the pull-down filter list. Each item's title is shown, with
 * the selected entry in the main app colour and the others in grey.
 */
package com.melnono.appjlr.question.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.appjlr.view.PullDownFiltrate.BaseQuickPullDownFIlrateItem;
import com.melnono.data.question.model.QuestionInfoBean;

public class QuestionFiltrateAdapter extends BaseQuickPullDownFIlrateItem.BaseFiltrateAdapter<QuestionInfoBean.LibraryItemBean, BaseViewHolder> {

    public QuestionFiltrateAdapter(int layoutResId) {
        super(layoutResId);
        // Sets the inherited lastPosition to 0, the first entry, when the adapter is created.
        lastPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionInfoBean.LibraryItemBean item) {
        // The base class binding runs before the title is written.
        super.convert(helper, item);
        helper.setText(R.id.tv_city, item.getTitle());
    }

    @Override
    public String getTitle(int position) {
        // Returns the title of the item at position, which must lie within the data list.
        return getData().get(position).getTitle();
    }

    @Override
    public void setSelect(BaseViewHolder viewHolder, boolean isSelect) {
        if(isSelect){
            viewHolder.setTextColor(R.id.tv_city, mContext.getResources().getColor(R.color.app_main_color));
        }else{
            viewHolder.setTextColor(R.id.tv_city,mContext.getResources().getColor(R.color.six_three));

        }
    }
}
