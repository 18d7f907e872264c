/*
 * Binds online test entries to rows, showing the title, a participant count and a date label that
 * is visible only when the item's isShowDate flag is set.
 */
package com.melnono.appjlr.home.mokao.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.home.model.OnlineTestBean;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

public class OnlineTestAdapter extends BaseQuickAdapter<OnlineTestBean, BaseViewHolder> {
    private Context mContext;
    public OnlineTestAdapter(int layoutResId, Context context) {
        super(layoutResId);
        mContext = context;
    }
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Every new row view passes through ScreenAdapterTools before it is wrapped in a holder,
        // so this runs once per created view, not on each rebind.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineTestBean item) {
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_count,"已有"+ item.getUser_join_num() +"人参与");
        helper.setText(R.id.tv_time,item.getDateStr());
        // The date text is always set; setGone with false only hides the label, so a hidden row
        // still holds its date.
        if (item.isShowDate()){
            helper.setGone(R.id.tv_time,true);
        }else {
            helper.setGone(R.id.tv_time,false);
        }
    }
}
