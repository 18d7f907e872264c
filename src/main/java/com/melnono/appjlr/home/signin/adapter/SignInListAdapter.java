/*
 * Binds SignInListBean rows into the layout passed to the constructor, showing the date and a day
 * count; for example, all_days 5 shows 第5天打卡.
 */
package com.melnono.appjlr.home.signin.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.home.model.SignInListBean;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

public class SignInListAdapter extends BaseQuickAdapter<SignInListBean, BaseViewHolder> {
    public SignInListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Row views pass through ScreenAdapterTools before the base adapter wraps them.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignInListBean item) {
        helper.setText(R.id.tv_date, item.getDate());
        helper.setText(R.id.tv_days, "第"+item.getAll_days()+"天打卡");
        // Registers rl_item as a child click target, so taps go to the adapter's item child click
        // listener and not to a listener set here.
        helper.addOnClickListener(R.id.rl_item);
    }
}
