/*
 * Fills each coin income record row with its title, creation time and amount, with no click
 * handling.
 */
package com.melnono.appjlr.user.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.user.model.MyCoinBean;

public class IncomeCoinAdapter extends BaseQuickAdapter<MyCoinBean.UserCoinBean, BaseViewHolder> {

    public IncomeCoinAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCoinBean.UserCoinBean item) {

        // Each field is shown exactly as the record gives it, with no formatting.
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_time,item.getCreated_at());
        helper.setText(R.id.tv_count,item.getAmount());
    }
}
