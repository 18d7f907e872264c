/*
 * Binds each online exam wrong question record to a list row, showing its title, how many users
 * took part and how many questions were wrong. Each new row view is scaled by the screen
 * adaptation tool before its holder is built.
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
 * 题库   错题   在线考试item适配器
 */
public class ErrorQuestionOnlineAdapter extends BaseQuickAdapter<ErrorQuestionBean, BaseViewHolder> {
    private Context context;

    public ErrorQuestionOnlineAdapter(int layoutResId, Context context) {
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
        helper.setText(R.id.tvTitle, item.getTitle());
        // For example, a join count of 25 reads as "已有25人参与".
        helper.setText(R.id.tvJoinNum, "已有" + item.getUser_join_num() + "人参与");
        helper.setText(R.id.tvWrongNum, item.getWrong_num() + "道");
    }
}
