/*
 * Binds one career-talk row. Read items get grey text and hide the label view, and unread items
 * get the other colour and show it. The row then fills in the title, a "college · address" line
 * and a date-time line, and loads the badge image with Glide, using the default picture as
 * placeholder and on error.
 */
package com.melnono.appjlr.home.careertalk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.home.model.CareerTalkBean;

public class CareerTalkAdapter extends BaseQuickAdapter<CareerTalkBean,BaseViewHolder> {

    /**
     * Used for colour lookups and as the source of the application context given to Glide.
     */
    private Context context;

    public CareerTalkAdapter(int layoutResId,Context context) {
        super(layoutResId);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CareerTalkBean item) {
        // Both branches set all three colours and the label visibility because row views are
        // recycled: a row bound as read and reused for an unread item would otherwise keep grey
        // text.
        if(item.isRead()){
            helper.setTextColor(R.id.tv_title,context.getResources().getColor(R.color.color_cccccc));
            helper.setTextColor(R.id.tv_address,context.getResources().getColor(R.color.color_cccccc));
            helper.setTextColor(R.id.tv_time,context.getResources().getColor(R.color.color_cccccc));
            helper.setGone(R.id.tv_lable,true);
        }else{
            helper.setTextColor(R.id.tv_title,context.getResources().getColor(R.color.app_six_three));
            helper.setTextColor(R.id.tv_address,context.getResources().getColor(R.color.app_six_three));
            helper.setTextColor(R.id.tv_time,context.getResources().getColor(R.color.app_six_three));
            helper.setGone(R.id.tv_lable,false);
        }
        // The time line is built from the date plus optional parts. With start "10:00" and end
        // "12:00" it reads "<date> 10:00-12:00". With an empty start it reads "<date> -12:00".
        // With both empty only "<date> " remains.
        helper.setText(R.id.tv_title,item.getTitle())
                .setText(R.id.tv_address,item.getCollege() + " · " + item.getAddress())
                .setText(R.id.tv_time,item.getDate()+" "+(TextUtils.isEmpty(item.getStart_at())?"":item.getStart_at())+
                        (TextUtils.isEmpty(item.getEnd_at())?"":("-"+item.getEnd_at())));
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        // Passing the application context ties the image request to the application lifecycle
        // rather than to the hosting screen.
        Glide.with(context.getApplicationContext())
                .load(item.getBadge())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.mipmap.default_pic)
                .error(R.mipmap.default_pic)
                .dontAnimate().into(iv_icon);
    }
}
