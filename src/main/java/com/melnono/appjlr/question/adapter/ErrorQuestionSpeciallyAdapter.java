/*
 * Binds each special exercise wrong question record to a list row. The row shows wrong over total
 * questions, such as 2/5, plus the title and the created time. Each new row view is scaled by the
 * screen adaptation tool before its holder is built.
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
 * 题库   错题   专项练习item适配器
 */
public class ErrorQuestionSpeciallyAdapter extends BaseQuickAdapter<ErrorQuestionBean, BaseViewHolder> {
    private Context context;

    public ErrorQuestionSpeciallyAdapter(int layoutResId, Context context) {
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
        helper.setText(R.id.tvCount, item.getWrong_num() + "/" + item.getQuestion_num());
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvtime, item.getCreated_time());
    }
}
