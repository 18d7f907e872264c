/*
 * Shows logistics trace entries as a vertical timeline. Row position picks the state icon and text
 * colour, and the last row hides its connector line. Phone numbers found in each station
 * description become red, clickable spans. Tapping one opens a dialog, and its first button places
 * a call through SystemUtil, using the stored context cast to BaseActivity.
 */
package com.melnono.appjlr.user.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.common.sys.SystemUtil;
import com.melnono.common.utils.StringUtils;
import com.melnono.data.user.model.LogisticsInfoBean;
import com.zhl.cbdialog.CBDialogBuilder;

import java.util.regex.Matcher;

/*
 * Class description: 查看物流适配器
 */
public class LookLogisticsAdapter extends BaseQuickAdapter<LogisticsInfoBean.TracesBean, BaseViewHolder> {
    /**
     * Passed to each phone span for the dialog and the call, so it must be a BaseActivity. Colours
     * in convert come from the base adapter's mContext instead.
     */
    private Context context;

    public LookLogisticsAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LogisticsInfoBean.TracesBean item) {
        // Only the final entry hides its connector view, so the timeline line stops at the last
        // trace.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            helper.setVisible(R.id.view, false);
        } else {
            helper.setVisible(R.id.view, true);
        }
        // Position 0 gets the address icon and position 1 the yellow tick, both with the darker
        // text colour. Every later position gets the grey tick and grey text.
        if (helper.getLayoutPosition() == 0) {
            helper.setImageResource(R.id.iv_state, R.mipmap.icon_express_address);
            helper.setTextColor(R.id.tv_title,mContext.getResources().getColor(R.color.app_six_three));
            helper.setTextColor(R.id.tv_describe,mContext.getResources().getColor(R.color.app_six_three));
        } else if (helper.getLayoutPosition() == 1) {
            helper.setImageResource(R.id.iv_state, R.mipmap.icon_yellow_tick);
            helper.setTextColor(R.id.tv_title,mContext.getResources().getColor(R.color.app_six_three));
            helper.setTextColor(R.id.tv_describe,mContext.getResources().getColor(R.color.app_six_three));
        } else {
            helper.setImageResource(R.id.iv_state, R.mipmap.icon_gray_tick);
            helper.setTextColor(R.id.tv_title,mContext.getResources().getColor(R.color.color_cccccc));
            helper.setTextColor(R.id.tv_describe,mContext.getResources().getColor(R.color.color_cccccc));
        }
        helper.setText(R.id.tv_title, item.getAcceptTime());
        SpannableString string = new SpannableString(item.getAcceptStation());
        // If matching throws, the exception is printed and the description is still shown, only
        // without clickable numbers.
        try {
            Matcher matcher = StringUtils.checkPhoneNumberMatcher(item.getAcceptStation());
            // Each match gets two spans over the same range: the click handler and a red
            // foreground colour.
            while (matcher.find()) {
                PhoneNumberClick phoneNumberClick = new PhoneNumberClick(context, matcher.group());
                string.setSpan(phoneNumberClick, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_red_bg));
                string.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tv = helper.getView(R.id.tv_describe);
        tv.setText(string);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans, so
        // the numbers would not react to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());



    }

    /**
     * 描述：可点击的电话号码文本
     */
    private static class PhoneNumberClick extends ClickableSpan {

        private Context mContext;
        private String number;

        public PhoneNumberClick(Context context, String num) {
            mContext = context;
            number = num;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // Does not call super, so no link colour and no underline are applied. The red comes
            // only from the separate ForegroundColorSpan.
            paint.setUnderlineText(false); //去掉下划线
        }

        @Override
        public void onClick(View view) {

            // Passes the number and the "拨打" and "取消" labels to the dialog. Only button index 0
            // places the call; other indexes do nothing in this listener.
            AlertDialog.creatAlertDialog(mContext, number, "",
                    "拨打", "取消",
                    true, new CBDialogBuilder.onDialogbtnClickListener() {
                        @Override
                        public void onDialogbtnClick(Context context, Dialog dialog, int btnClick) {
                            switch (btnClick) {
                                case 0:
                                    // The context given to the adapter must be a BaseActivity, or
                                    // this cast throws ClassCastException.
                                    SystemUtil.callPhone((BaseActivity) mContext, number);
                                    break;
                            }
                        }
                    })
                    .show();
        }
    }

}
