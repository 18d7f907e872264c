/*
 * Binds plain string items whose values are never read. Each row only makes its cancel button
 * visible and forwards its taps to the base adapter's child click callback.
 */
package com.melnono.appjlr.user.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;

public class InstructWaitPaidAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public InstructWaitPaidAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setVisible(R.id.tv_cancel, true).addOnClickListener(R.id.tv_cancel);


    }

}
