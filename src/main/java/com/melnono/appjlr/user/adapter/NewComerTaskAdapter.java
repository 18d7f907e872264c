/*
 * Binds each newcomer task row, showing the title and description, then either a done marker or
 * the coin reward, and makes the row clickable only when the task has an action URL.
 */
package com.melnono.appjlr.user.adapter;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.user.model.NewComerTaskBean;

public class NewComerTaskAdapter extends BaseQuickAdapter<NewComerTaskBean, BaseViewHolder> {

    public NewComerTaskAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewComerTaskBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_describe, item.getDescription());
        // A finished task hides the reward text and shows the done label, and an unfinished one
        // does the reverse, so both branches set both views because a recycled row may hold the
        // other state.
        if (item.isIs_done()) {
            helper.setVisible(R.id.tv_bill, false);
            helper.setVisible(R.id.tv_isdone, true);
        } else {
            helper.setVisible(R.id.tv_bill, true);
            helper.setVisible(R.id.tv_isdone, false);
            // The reward is shown with a leading plus sign, so a coin value of 50 reads "+50".
            helper.setText(R.id.tv_bill, "+" + item.getCoin());
        }
        // With an action URL the arrow is shown and clicks on the root layout go to the adapter's
        // child click listener; without one the arrow is hidden.
        if (!TextUtils.isEmpty(item.getAction_url())){
            helper.setVisible(R.id.iv_arrow, true);
            helper.addOnClickListener(R.id.rl_root);
        }else {
            helper.setVisible(R.id.iv_arrow, false);
            RelativeLayout rlRoot = helper.getView(R.id.rl_root);
            // Clearing the listener matters because a recycled holder may still carry the listener
            // set for an earlier row that had an action URL.
            rlRoot.setOnClickListener(null);
        }
    }
}
