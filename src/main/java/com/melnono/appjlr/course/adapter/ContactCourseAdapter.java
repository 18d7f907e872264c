/*
 * Binds related-course rows: a bold title prefixed with an inline label icon, the duration, the
 * subjects, and a price or price range whose ¥ signs are orange and smaller.
 */
package com.melnono.appjlr.course.adapter;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.appjlr.view.CenterAlignImageSpan;
import com.melnono.data.course.model.ContactCourseBean;

public class ContactCourseAdapter extends BaseQuickAdapter<ContactCourseBean,BaseViewHolder> {
    public ContactCourseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactCourseBean item) {
        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(mContext, R.mipmap.icon_contact_label, DynamicDrawableSpan.ALIGN_BASELINE);
        // The leading "0" is only a placeholder that the image span covers, and the two spaces
        // keep a gap between the icon and the title.
        SpannableString spannableString = new SpannableString("0  "+item.getTitle());
        spannableString.setSpan(imageSpan,0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_title,spannableString);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextPaint textPaint = tvTitle.getPaint();
        // Fake bold is set on this TextView's paint, so it stays on for whatever row reuses the
        // view.
        textPaint.setFakeBoldText(true);  //加粗

        helper.setText(R.id.tv_duration,item.getTime());
        helper.setText(R.id.tv_subjects,item.getSubjects());
        // TextUtils.equals treats two nulls as equal. Equal prices show one value; unequal ones
        // show a range, e.g. 99 and 199 become ¥99 - ¥199.
        if (TextUtils.equals(item.getMin_price(),item.getMax_price())) {
            helper.setText(R.id.tv_price, Html.fromHtml("<font color='#FF7400'><small>¥</small></font>" + item.getMin_price()));
        } else {
            helper.setText(R.id.tv_price, Html.fromHtml("<font color='#FF7400'><small>¥</small></font>" + item.getMin_price() + " - <font color='#FF7400'><small>¥</small></font>" + item.getMax_price()));
        }
    }
}
