/*
 * Binds each daily practice wrong question record to a list row. The row shows the wrong count
 * over the total question count, such as 3/10, and the record's created time. Each new row view is
 * scaled by the screen adaptation tool before its holder is built.
 */
package com.melnono.appjlr.question.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.question.model.ErrorQuestionBean;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

/**
 * 题库   错题   每日一练item适配器
 */
public class ErrorQuestionEverydayAdapter extends BaseQuickAdapter<ErrorQuestionBean, BaseViewHolder> {
    private Context context;

    public ErrorQuestionEverydayAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        //适配器中使用屏幕适配工具
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, ErrorQuestionBean item) {
        helper.setText(R.id.tvTitle, item.getWrong_num() + "/" + item.getQuestion_num());
        helper.setText(R.id.tvCount, item.getCreated_time());
    }
}
