package com.melnono.appjlr.course.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The item type is String and convert is empty, so rows show only the static content of the given
 * layout.
 */
public class MyBuyContactCourseListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MyBuyContactCourseListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
