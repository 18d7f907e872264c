/*
 * Binds each coupon row with a check mark when its position is the selected one, plus the coupon
 * type label and colours. The value's number is drawn twice the size of the currency sign or unit.
 * Rows whose type is "minus" render as a ¥ amount; every other type renders as a discount rate.
 */
package com.melnono.appjlr.course.adapter;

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
 * 购买/报名课程的优惠券选项列表的适配器
 */
public class BuyCourseSelectAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {
    /**
     * Layout position of the chosen coupon, or -1 for none. setSelectItem does not refresh rows,
     * so callers must notify the adapter for the check mark to move.
     */
    private int selectItem = -1;

    public BuyCourseSelectAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {

        if (helper.getLayoutPosition() == selectItem) {
            helper.setGone(R.id.iv_select, true);
        } else {
            helper.setGone(R.id.iv_select, false);
        }

        TextView price = helper.getView(R.id.tv_coupon_price);
        if ("minus".equals(item.getType())) {
            helper.setText(R.id.tv_coupon_type, "抵扣券");
            // For rate "20" the text is "¥20": the ¥ at index 0 keeps normal size and indices 1 to
            // 3 are doubled.
            Spannable span = new SpannableString("¥" + item.getRate());
            RelativeSizeSpan absSpan1 = new RelativeSizeSpan(1f);
            RelativeSizeSpan absSpan2 = new RelativeSizeSpan(2f);
            span.setSpan(absSpan1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(item.getRate())) {
                span.setSpan(absSpan2, 1, item.getRate().length()+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            price.setText(span);
        } else {
            helper.setText(R.id.tv_coupon_type, "折扣券");
            // For rate "8.5" the text is "8.5折" and end is 3, so indices 0 to 3 are doubled and
            // the trailing unit keeps normal size.
            Spannable span = new SpannableString(item.getRate() + "折");
            RelativeSizeSpan absSpan1 = new RelativeSizeSpan(1f);
            RelativeSizeSpan absSpan2 = new RelativeSizeSpan(2f);
            int end = TextUtils.isEmpty(item.getRate()) ? 0 : (item.getRate().length()+1 )- 1;
            span.setSpan(absSpan1, end, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            if (!TextUtils.isEmpty(item.getRate())) {
                span.setSpan(absSpan2, 0, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            price.setText(span);
        }
        helper.setText(R.id.tv_coupon_title, item.getTitle());
        helper.setText(R.id.tv_coupon_date, "有效期截止：" + item.getDeadline());

        if ("minus".equals(item.getType())) {
            helper.setTextColor(R.id.tv_coupon_type, mContext.getResources().getColor(R.color.app_red_bg));
            helper.setBackgroundRes(R.id.ll_coupon_leftblock, R.mipmap.icon_couponitem_orange);
        } else {
            helper.setTextColor(R.id.tv_coupon_type, mContext.getResources().getColor(R.color.app_main_color));
            helper.setBackgroundRes(R.id.ll_coupon_leftblock, R.mipmap.icon_couponitem_yellow);
        }

    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public int getSelectItem() {
        return selectItem;
    }

}
