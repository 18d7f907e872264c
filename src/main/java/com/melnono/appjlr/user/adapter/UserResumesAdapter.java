/*
 * Binds each resume row, showing a reply marker only when the resume has a message, plus its title
 * and its last update time cut to minutes.
 */
package com.melnono.appjlr.user.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.common.utils.DateUtils;
import com.melnono.data.user.model.UserResumesListBean;

/**
 * 个人简历列表Adapter
 */
public class UserResumesAdapter extends BaseQuickAdapter<UserResumesListBean.UserResumesBean, BaseViewHolder> {
    public UserResumesAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserResumesListBean.UserResumesBean item) {
        // In this holder the setGone flag means visible, so the reply icon shows for resumes with
        // a message and is removed from the layout for the rest.
        if (item.isHasMessage()) {
            helper.setGone(R.id.iv_reply, true);
        } else {
            helper.setGone(R.id.iv_reply, false);
        }

        helper.setText(R.id.tv_title, item.getTitle());

        // The server time is reparsed to drop the seconds; if parsing fails the raw server time
        // is shown.
        try {
            long updated = DateUtils.getStringToLong(item.getUpdated_at(), "yyyy-MM-dd HH:mm:ss");
            // The parsed time is printed again without seconds, so "09:05:42" is shown as "09:05".
            helper.setText(R.id.tv_time, DateUtils.getLongToSring(updated, "yyyy-MM-dd HH:mm"));
        } catch (Exception e) {
            e.printStackTrace();
            helper.setText(R.id.tv_time, item.getUpdated_at());
        }
    }
}
