/*
 * Draws one cell of an answer report card. It shows the question's seq number and picks the
 * background from the status. "right" and "wrong" get their own backgrounds with white text.
 * "none" gets the unanswered background with amber text. Any other status leaves the cell's
 * styling unchanged.
 */
package com.melnono.appjlr.question.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.home.model.AnswerReportBean;

public class AnswerReportCardAdapter extends BaseQuickAdapter<AnswerReportBean.AnswerCardBean, BaseViewHolder> {
    public AnswerReportCardAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswerReportBean.AnswerCardBean item) {
        String status = item.getStatus();
        helper.setText(R.id.tv_item, item.getSeq() + "");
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
    }
}
