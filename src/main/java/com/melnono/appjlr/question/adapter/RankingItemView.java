/*
 * Builds one ranking row as a standalone view and fills it from a ranking item. setData picks a
 * medal image for ranks 1 to 3 or a plain number for other ranks, shows the elapsed time only on
 * the row at position 0, and colours the text by whether the row belongs to the current user.
 * getRoot hands the inflated view to the caller, which adds it to its own container.
 */
package com.melnono.appjlr.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.data.question.model.MokaoRankingBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RankingItemView {
    private View mRoot;
    private TextView tv_ranking;
    private TextView tv_name;
    private TextView tv_right_rate;
    private TextView tv_number;
    private ImageView iv_ranking;
    private TextView tv_time;
    private Context ctx;

    /**
     * HH gives a 24-hour clock, 00 to 23; each row view has its own formatter instance.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public RankingItemView(Context ctx) {
        this.ctx = ctx;
        // With a null parent, the root's layout params from the XML are not applied until the
        // caller adds the view to a container.
        mRoot = LayoutInflater.from(ctx).inflate(R.layout.view_ranking_item, null);
        tv_ranking = (TextView) mRoot.findViewById(R.id.tv_ranking);
        tv_name = (TextView) mRoot.findViewById(R.id.tv_name);
        tv_right_rate = (TextView) mRoot.findViewById(R.id.tv_right_rate);
        tv_number = (TextView) mRoot.findViewById(R.id.tv_number);
        tv_time = (TextView) mRoot.findViewById(R.id.tv_time);
        iv_ranking = (ImageView) mRoot.findViewById(R.id.iv_ranking);
    }

    /**
     * item must not be null; postion controls only whether the time line is shown.
     */
    public void setData(MokaoRankingBean.RankingItemBean item, int postion) {
        // Example: seq 2 shows the second medal and hides the number text, while seq 4 hides the
        // image and shows the text "4".
        if (item.getSeq() == 1) {
            iv_ranking.setVisibility(View.VISIBLE);
            iv_ranking.setImageResource(R.mipmap.icon_ranking_1);
            tv_ranking.setVisibility(View.GONE);
        } else if (item.getSeq() == 2) {
            iv_ranking.setVisibility(View.VISIBLE);
            iv_ranking.setImageResource(R.mipmap.icon_ranking_2);
            tv_ranking.setVisibility(View.GONE);
        } else if (item.getSeq() == 3) {
            iv_ranking.setVisibility(View.VISIBLE);
            iv_ranking.setImageResource(R.mipmap.icon_ranking_3);
            tv_ranking.setVisibility(View.GONE);
        } else {
            iv_ranking.setVisibility(View.GONE);
            tv_ranking.setVisibility(View.VISIBLE);
            tv_ranking.setText(String.valueOf(item.getSeq()));
        }

        tv_name.setText(item.getMobile());
        tv_right_rate.setText(item.getRight_rate());
        tv_number.setText(item.getScore());

        // A Date for the current moment has its clock fields overwritten, and only those fields
        // reach the formatter; hour 0, minute 5, second 7 prints "用时00:05:07". The Date setters
        // roll values out of range into the next field.
        Date _time = new Date();
        _time.setHours(item.getHour());
        _time.setMinutes(item.getMinute());
        _time.setSeconds(item.getSecond());
        // Only the first row shows the elapsed time; other rows hide it.
        if (postion == 0) {
            tv_time.setText("用时" + timeFormat.format(_time));
            tv_time.setVisibility(View.VISIBLE);
        } else {
            tv_time.setVisibility(View.GONE);
        }
        // The same colour is applied to the name, rate, score and time texts.
        int colorId = 0;
        if (item.isIs_current_user()) {
            colorId = ctx.getResources().getColor(R.color.app_main_color);
        } else {
            colorId = ctx.getResources().getColor(R.color.six_three);
        }
        tv_name.setTextColor(colorId);
        tv_right_rate.setTextColor(colorId);
        tv_number.setTextColor(colorId);
        tv_time.setTextColor(colorId);
    }

    public View getRoot() {
        return mRoot;
    }
}
