/*
 * Binds one graded mock-exam record per row: paper name, score, right rate with counts and time
 * used, plus an optional date header above it.
 */
package com.melnono.appjlr.home.mokao.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.question.model.MokaoFlawSweeperBean;

public class MokaoFlawSweeperAdapter extends BaseQuickAdapter<MokaoFlawSweeperBean, BaseViewHolder> {
    public MokaoFlawSweeperAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MokaoFlawSweeperBean item) {
        // setGone with true shows the date label and with false hides it, so only rows flagged by
        // isShowDate carry a date.
        if (item.isShowDate()){
            helper.setGone(R.id.tv_time,true);
            helper.setText(R.id.tv_time,item.getDate());
        }else {
            helper.setGone(R.id.tv_time,false);
        }
        helper.setText(R.id.tv_title,item.getTestpaper_name());
        helper.setText(R.id.tv_score,item.getScore()+"分");
        // A rate of 80 with 8 of 10 right reads "80%(8/10)". Time parts are joined unpadded, so 1,
        // 5 and 3 show as "1:5:3".
        String rightRate = item.getRight_rate() +"%" +  "("+ item.getRight_num() +"/"+ item.getQuestion_num() +")";
        helper.setText(R.id.tv_right_rate,rightRate);
        helper.setText(R.id.time,item.getHour() + ":" + item.getMinute() + ":" + item.getSecond());
    }
}
