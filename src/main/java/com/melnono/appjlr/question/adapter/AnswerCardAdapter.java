/*
 * Draws each answer card cell, showing the question's seq number with a background and text color
 * chosen by its status string. Which statuses are recognised depends on the paper type passed in:
 * daily, flaw sweeper and wrong analysis cards show right, wrong or unanswered results, and all
 * other types show unanswered or selected. A mark icon is shown for flagged questions.
 */
package com.melnono.appjlr.question.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.appjlr.question.QuestionPaperType;
import com.melnono.data.question.model.QuestionAnswerBean;

public class AnswerCardAdapter extends BaseQuickAdapter<QuestionAnswerBean, BaseViewHolder> {

    /**
     * The ONLINETEST default is always replaced by the constructor argument, which must not be
     * null because convert calls equals on it.
     */
    private QuestionPaperType mType = QuestionPaperType.ONLINETEST;

    public AnswerCardAdapter(int layoutResId, QuestionPaperType mType) {
        super(layoutResId);
        this.mType = mType;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionAnswerBean item) {
        String status = item.getStatus();
        int mark = item.getIs_mark();
        helper.setText(R.id.tv_item, item.getSeq() + "");
        // These three types are result views, where each question already has a right or wrong
        // outcome.
        if (mType.equals(QuestionPaperType.DAILY) || mType.equals(QuestionPaperType.FLAWSWEEPER) || mType.equals(QuestionPaperType.WRONG_ANALYSIS)) {
            // A status outside the checked values leaves the cell's background and text color
            // unchanged.
            if (TextUtils.equals("right", status)) {
                helper.setBackgroundRes(R.id.tv_item, R.drawable.shape_answer_right)
                        .setTextColor(R.id.tv_item, Color.parseColor("#ffffff"));
            } else if (TextUtils.equals("wrong", status)) {
                helper.setBackgroundRes(R.id.tv_item, R.drawable.shape_answer_wrong)
                        .setTextColor(R.id.tv_item, Color.parseColor("#ffffff"));
            } else if (TextUtils.equals("none", status)) {
                helper.setBackgroundRes(R.id.tv_item, R.drawable.shape_answer_none)
                        .setTextColor(R.id.tv_item, Color.parseColor("#feb300"));
            }
        } else {
            // In answering mode only "none" (not yet answered) and "normal" (an option chosen) are
            // styled.
            if (TextUtils.equals(status, "none")) {
                //未操作
                helper.setBackgroundRes(R.id.tv_item, R.drawable.shape_answer_none)
                        .setTextColor(R.id.tv_item, Color.parseColor("#feb300"));
            } else if (TextUtils.equals(status, "normal")) {
                //已选择
                helper.setBackgroundRes(R.id.tv_item, R.drawable.shape_answer_normal)
                        .setTextColor(R.id.tv_item, Color.parseColor("#ffffff"));
            }
        }

        // Only a value of exactly 1 shows the mark icon; any other value hides it.
        if (mark == 1) {
            helper.setVisible(R.id.iv_mark, true);
        } else {
            helper.setVisible(R.id.iv_mark, false);
        }
    }
}
