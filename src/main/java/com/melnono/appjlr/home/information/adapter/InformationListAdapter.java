/*
 * Binds each InformationBean to a row: a bold title, a publish date formatted by DateUtils, the
 * click count followed by "人", and the keywords. Each newly created row view goes through
 * ScreenAdapterTools' loadView before the holder wraps it.
 */
package com.melnono.appjlr.home.information.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.common.utils.DateUtils;
import com.melnono.data.home.model.InformationBean;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

/**
 * 资讯列表adapter
 */
public class InformationListAdapter extends BaseQuickAdapter<InformationBean, BaseViewHolder> {


    public InformationListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // This runs once per created row view, not on every bind, so recycled rows are not passed
        // to loadView again.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);

    }

    @Override
    protected void convert(BaseViewHolder helper, InformationBean item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        // Fake bold is set on the title's paint on every bind, so recycled rows also show a bold
        // title.
        tvTitle.getPaint().setFakeBoldText(true);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_pub_date, DateUtils.getDate(item.getPubdate()));
        helper.setText(R.id.tv_view_count, item.getClick() + "人");
        helper.setText(R.id.tv_keyword, item.getKeywords());
    }
}
