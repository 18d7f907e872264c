/*
 * Binds each question library entry in a list; the caller supplies the layout, and each entry's
 * name is written into its tv_library text view.
 */
package com.melnono.appjlr.question.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.question.model.QuestionLibraryBean;

public class QuestionLibraryAdapter extends BaseQuickAdapter<QuestionLibraryBean, BaseViewHolder> {
    public QuestionLibraryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionLibraryBean item) {
        helper.setText(R.id.tv_library, item.getName());
    }
}
