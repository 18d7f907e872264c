/*
 * Binds each collected-question group in the list, showing its title and its question count
 * followed by "道".
 */
package com.melnono.appjlr.question.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.question.model.CollectedQuestionBean;

public class QuestionCollectionAdapter extends BaseQuickAdapter<CollectedQuestionBean, BaseViewHolder> {
    public QuestionCollectionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectedQuestionBean item) {
        helper.setText(R.id.tv_title, item.getTitle());

        // The count is joined to the suffix as text, so a count of 12 shows as "12道".
        helper.setText(R.id.tv_question_number, item.getQuestion_num() + "道");
    }
}
