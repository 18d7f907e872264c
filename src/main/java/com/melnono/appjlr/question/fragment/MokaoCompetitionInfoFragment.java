/*
 * Shows the details of one mock exam competition and whether the user has signed up for it.
 * afterCreate reads the competition and library ids from the arguments, binds the views and asks
 * the view model to load the info. The view model answers through getMokaoInfo or requestError,
 * which switch between the scrolling content and the empty layout; getMokaoInfo then fills the
 * views through setData. Taps on the status button or the phone number go to the host's callback
 * as toEdit. The host can then call setUserInfo to show the entered details, and hasApply records
 * the sign-up state across these calls.
 */
package com.melnono.appjlr.question.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.view.GlideTextView;
import com.melnono.common.utils.DateUtils;
import com.melnono.data.question.model.MokaoMatchInfoBean;
import com.melnono.viewmodel.question.MokaoInfoViewModel;
import com.melnono.viewmodel.question.presenter.MokaoInfoPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @function: 模考大赛简介界面
 */

public class MokaoCompetitionInfoFragment extends BaseFragment implements MokaoInfoPresenter, View.OnClickListener {

    private String mokaoId;

    private int libraryId;

    private TextView tv_title, tv_apply_num, tv_time, tv_name, tv_phone, tv_status;
    private GlideTextView tv_describe;

    private LinearLayout ll_empty;//数据错误

    private ScrollView scroll;

    private boolean hasApply = false; //是否已报名

    private MokaoInfoViewModel mokaoInfoViewModel;

    private MokaoMatchInfoBean bean;

    /**
     * Both formats use the device's default locale and time zone, so the shown times follow the
     * phone's zone rather than the server's.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private MokaoCompetitionInfoCallBack callBack;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // getArguments() is null if the fragment was created without a Bundle, so the host must
        // always supply one. A missing "library_id" reads as 0.
        mokaoId = getArguments().getString("exam_mock_id");

        libraryId = getArguments().getInt("library_id");

        tv_title = (TextView) mRootView.findViewById(R.id.tv_title);
        tv_apply_num = (TextView) mRootView.findViewById(R.id.tv_apply_num);
        tv_time = (TextView) mRootView.findViewById(R.id.tv_time);
        tv_name = (TextView) mRootView.findViewById(R.id.tv_name);
        tv_phone = (TextView) mRootView.findViewById(R.id.tv_phone);
        // Opens editing prefilled with the name and phone currently shown. If setCallBack was
        // never called, only the click tracking runs.
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.toEdit(tv_name.getText().toString(), tv_phone.getText().toString());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        tv_describe = (GlideTextView) mRootView.findViewById(R.id.tv_describe);
        tv_status = (TextView) mRootView.findViewById(R.id.tv_status);
        tv_status.setOnClickListener(this);
        // The view model is built once and reused, so a second afterCreate on the same instance
        // does not create a second one.
        if (mokaoInfoViewModel == null) {
            mokaoInfoViewModel = new MokaoInfoViewModel(mContext, this, this);
        }
        mokaoInfoViewModel.getMokaoInfo(libraryId, mokaoId);

        ll_empty = (LinearLayout) mRootView.findViewById(R.id.ll_empty);
        scroll = (ScrollView) mRootView.findViewById(R.id.scroll);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mokao_competition_info;
    }

    private void setData(MokaoMatchInfoBean bean) {
        this.bean = bean;

        //标题
        tv_title.setText(bean.getTitle());

        //报名数
        String num = "已有" + bean.getUser_join_num() + "人报名";

        // The span starts at index 2, just after the two-character prefix, and covers exactly the
        // digits of the count. For example, "125" gives "已有125人报名", and the range [2, 5) colours
        // "125".
        SpannableString spannedString = new SpannableString(num);

        spannedString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_main_color)),
                2, bean.getUser_join_num().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_apply_num.setText(spannedString);

        //比赛时间
        Date startDate = new Date(bean.getStart_time() * 1000L);
        // The server times are in seconds. Multiplying by 1000L converts them to milliseconds in
        // long arithmetic, so large second values cannot overflow an int multiply.
        Date endDate = new Date(bean.getEnd_time() * 1000L);
        // Produces "subject：date(week name)HH:mm-HH:mm". Date.getDay() gives 0 for Sunday through
        // 6 for Saturday, and that index is passed to DateUtils.getWeekName.
        String timeStr = bean.getSubject() + "：" + dateFormat.format(startDate) + "("
                + DateUtils.getWeekName(startDate.getDay()) + ")" + timeFormat.format(startDate) + "-"
                + timeFormat.format(endDate);
        tv_time.setText(timeStr);

        //用户信息
        if (!TextUtils.isEmpty(bean.getMobile())) {
            tv_name.setVisibility(View.VISIBLE);
            tv_name.setText(bean.getReal_name());
            tv_phone.setVisibility(View.VISIBLE);
            tv_phone.setText(bean.getMobile());
            hasApply = true;
        } else {
            tv_name.setVisibility(View.GONE);
            tv_phone.setVisibility(View.GONE);
            hasApply = false;
        }

        //报名状态
        if (hasApply) {
            tv_status.setClickable(false);
            tv_status.setText("报名成功");
            tv_status.setBackgroundResource(R.drawable.bg_login_gray);
        } else {
            tv_status.setClickable(true);
            tv_status.setText("我要报名");
            tv_status.setBackgroundResource(R.drawable.bg_login_yellow);
        }

        //大赛简介
        if (!TextUtils.isEmpty(bean.getIntro())) {
            tv_describe.setRichText(bean.getIntro());
        } else {
            tv_describe.setText(mContext.getResources().getString(R.string.online_competition_rule));
        }
    }

    /**
     * Called by the host after the user has signed up. An empty phone leaves the name and phone
     * views untouched, but the status still switches to registered. Once hasApply is true, a
     * repeat call skips the status block.
     */
    public void setUserInfo(String name, String phone) {
        if (!TextUtils.isEmpty(phone)) {
            tv_name.setVisibility(View.VISIBLE);
            tv_name.setText(name);
            tv_phone.setVisibility(View.VISIBLE);
            tv_phone.setText(phone);
        }
        if (!hasApply) {
            hasApply = true;
            tv_status.setClickable(false);
            tv_status.setText("报名成功");
            tv_status.setBackgroundResource(R.drawable.bg_login_gray);
        }
    }

    /**
     * Returns the bean last passed to setData, or null until a successful load has arrived.
     */
    public MokaoMatchInfoBean getMokaoMatchInfoBean() {
        return bean;
    }

    @Override
    public void getMokaoInfo(MokaoMatchInfoBean bean) {
        // A null result is handled like a failed request: the content and status button are hidden
        // and the empty layout is shown.
        if (bean == null) {
            scroll.setVisibility(View.GONE);
            tv_status.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
            scroll.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.VISIBLE);
            setData(bean);
        }
    }

    @Override
    public void requestError(String msg) {
        super.requestError(msg);
        scroll.setVisibility(View.GONE);
        tv_status.setVisibility(View.GONE);
        ll_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mokaoInfoViewModel != null) {
            mokaoInfoViewModel.onDestroy();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the status button is registered with this listener. The tracking call runs for
        // every click, whether or not a callback is set.
        if (view == tv_status) {
            if (callBack != null) {
                callBack.toEdit("", "");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setCallBack(MokaoCompetitionInfoCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Implemented by the host so that both sign-up entry points, the status button and the phone
     * number, lead to the same edit step.
     */
    public interface MokaoCompetitionInfoCallBack {
        void toEdit(String name, String phone);
    }
}
