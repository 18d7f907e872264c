/*
 * Shows completed contact orders with the time, the subjects and a bold title led by the contact
 * label icon. Each row also has a "学员服务" button whose taps reach the base adapter's child click
 * callback.
 */
package com.melnono.appjlr.user.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.appjlr.view.CenterAlignImageSpan;
import com.melnono.data.user.model.ContactOrderListBean;

public class InstructCompletedOrderListAdapter extends BaseQuickAdapter<ContactOrderListBean, BaseViewHolder> {


    public InstructCompletedOrderListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ContactOrderListBean item) {
        helper.setText(R.id.tv_go_to_look, "学员服务")
                .addOnClickListener(R.id.tv_go_to_look).setText(R.id.tv_duration, item.getTime()).
                setText(R.id.tv_subjects, item.getSubjects());
        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(mContext,
                R.mipmap.icon_contact_label,
                1);
        // As in the completed order list, the leading "0" is a placeholder. The image span over
        // index 0 to 1 replaces it with the label icon, and the two spaces set the icon apart from
        // the title.
        SpannableString string = new SpannableString("0" + "  " + item.getTitle());
        string.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_title, string);
        ((TextView) helper.getView(R.id.tv_title)).getPaint().setFakeBoldText(true);

    }


}
