/*
 * Lists invitation entries, one row per entry, showing the mobile number and the date.
 */
package com.melnono.appjlr.user.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.user.model.InviteFriendTaskBean;

public class InviteFriendTaskAdapter extends BaseQuickAdapter<InviteFriendTaskBean.InviteTaskBean, BaseViewHolder> {

    public InviteFriendTaskAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteFriendTaskBean.InviteTaskBean item) {

        // Both values go straight to the text views with no masking or formatting.
        helper.setText(R.id.tv_phone,item.getMobile());
        helper.setText(R.id.tv_time,item.getDate());
    }
}
