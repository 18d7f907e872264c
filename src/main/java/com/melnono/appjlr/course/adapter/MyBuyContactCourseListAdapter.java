/*
 * Binds each purchased face-to-face order by writing its title, time and subjects into three text
 * views of the layout passed to the constructor.
 */
package com.melnono.appjlr.course.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.user.model.ContactOrderListBean;

/**
 * One purchased face-to-face course: its title, class time and subjects.
 */
public class MyBuyContactCourseListAdapter extends BaseQuickAdapter<ContactOrderListBean, BaseViewHolder> {
    public MyBuyContactCourseListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactOrderListBean item) {
        // The layout must contain tv_title, tv_duration and tv_subjects; the order's time goes
        // into the duration view.
        helper.setText(R.id.tv_title, item.getTitle()).setText(R.id.tv_duration, item.getTime())
                .setText(R.id.tv_subjects, item.getSubjects());
    }
}
