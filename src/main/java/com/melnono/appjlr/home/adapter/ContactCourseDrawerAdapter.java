/*
 * Shows a list of BranchSchoolBean entries, binding each entry's name into the tv_branchschool
 * text of the supplied row layout.
 */
package com.melnono.appjlr.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.course.model.BranchSchoolBean;

public class ContactCourseDrawerAdapter extends BaseQuickAdapter<BranchSchoolBean, BaseViewHolder> {



    public ContactCourseDrawerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BranchSchoolBean item) {
        helper.setText(R.id.tv_branchschool,item.getName());
    }
}
