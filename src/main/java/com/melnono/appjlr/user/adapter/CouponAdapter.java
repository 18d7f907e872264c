/*
 * Binds coupons to list rows. "minus" coupons show a currency amount, and every other type shows a
 * discount rate; in both, relative size spans make the number larger. The title, the deadline and
 * an optional receive time follow. The status type given at construction picks the colours: 0
 * gives red or main-colour styling by coupon kind, and any other value gives the grey styling for
 * used or expired coupons.
 */
package com.melnono.appjlr.user.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.user.model.CouponBean;

/**
 *  优惠卷列表适配器
 */
public class CouponAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {
    private int type = 0; //0可使用1已使用2已过期
    private Context ctx;

    /**
     * 构造函数
     * @param layoutResId item xml
     * @param context 上下文
     * @param type 状态键值
     */
    public CouponAdapter(int layoutResId, Context context, int type) {
        super(layoutResId);
        // Fixed for the adapter's lifetime, so all rows share the same status styling.
        this.type = type;
        this.ctx = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {
        TextView text = helper.getView(R.id.tv_coupon_price);
        if("minus".equals(item.getType())){
            helper.setText(R.id.tv_coupon_type,"抵扣券");

            // For a rate "20" the text is "¥20": the symbol stays at 1x and characters 1 to 3 are
            // drawn at 2x. An empty rate leaves only the symbol with no enlarged span.
            SpannableString span = new SpannableString("¥"+ item.getRate());
            RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(1f);
            RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(2f);
            span.setSpan(sizeSpan1,0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if(!TextUtils.isEmpty(item.getRate())){
                span.setSpan(sizeSpan2,1,span.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            text.setText(span);
        }else{
            helper.setText(R.id.tv_coupon_type,"折扣券");

            // The trailing "折" is the last character of the span text.
            SpannableString span = new SpannableString(item.getRate() + "折");
            RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(1f);
            RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(2f);
            span.setSpan(sizeSpan1,span.length() - 1,span.length() - 1,Spannable.SPAN_INCLUSIVE_INCLUSIVE );
            if(!TextUtils.isEmpty(item.getRate())){
                // For a rate "8.5" the text is "8.5折". Characters 0 to 3, the rate itself, are
                // doubled and the final character stays at normal size.
                span.setSpan(sizeSpan2,0,item.getRate().length() + 1 - 1,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            text.setText(span);
        }
        helper.setText(R.id.tv_coupon_title,item.getTitle());
        helper.setText(R.id.tv_coupon_date,"有效期截止："+item.getDeadline());

        // showDate is read directly as a field. When it is true, tv_date shows the receive time;
        // otherwise the view is gone.
        if(item.showDate) {
            helper.setGone(R.id.tv_date, true);
            helper.setText(R.id.tv_date,item.getReceive_time());
        }
        else {
            helper.setGone(R.id.tv_date, false);
        }

        // Status styling sets the type text colour and the left block background together, so both
        // always match the same branch.
        if(type==0){//可使用
            if("minus".equals(item.getType())){
                helper.setTextColor(R.id.tv_coupon_type, ctx.getResources().getColor(R.color.app_red_bg));
                helper.setBackgroundRes(R.id.ll_coupon_leftblock,R.mipmap.icon_couponitem_orange);
            }else{
                helper.setTextColor(R.id.tv_coupon_type, ctx.getResources().getColor(R.color.app_main_color));
                helper.setBackgroundRes(R.id.ll_coupon_leftblock,R.mipmap.icon_couponitem_yellow);
            }
        }else {//已过期或者 已使用
            helper.setTextColor(R.id.tv_coupon_type, ctx.getResources().getColor(R.color.color_cccccc));
            helper.setBackgroundRes(R.id.ll_coupon_leftblock,R.mipmap.icon_couponitem_gray);
        }


    }
}
