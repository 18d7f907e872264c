/*
 * Renders the earn-coins page: three daily task rows and up to two new-user task cards, filled
 * from one MakeCoinBean fetched through the view model. afterCreate binds views and requests data;
 * getMakeCoinBean recolors the fixed daily rows and appends cards to llNewTask. Returning from the
 * new-comer task screen, matched by request code 40001, clears those cards before requesting
 * again, because the callback only appends. The view model is released in onDestroy.
 */
package com.melnono.appjlr.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.user.activity.InviteFriendTaskActivity;
import com.melnono.appjlr.user.activity.NewComerTaskActivity;
import com.melnono.appjlr.user.adapter.NewCoinTaskView;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.data.user.model.MakeCoinBean;
import com.melnono.viewmodel.user.MakeCoinViewModel;
import com.melnono.viewmodel.user.presenter.MakeCoinPresenter;

/**
 * 赚金币主页面
 */
public class MakeCoinFragment extends BaseFragment implements MakeCoinPresenter {
    /**
     * Holds the new-user task cards; it is emptied before each re-request because getMakeCoinBean
     * adds to it without clearing.
     */
    private LinearLayout llNewTask;

    /**
     * Views for the three daily rows, numbered 1 to 3 for tasks list indexes 0 to 2.
     */
    private TextView tvTitle1;
    private TextView tvTitle2;
    private TextView tvTitle3;
    private TextView tvBill1;
    private TextView tvBill2;
    private TextView tvBill3;
    private ImageView ivIcon1;
    private ImageView ivIcon2;
    private ImageView ivIcon3;

    private MakeCoinViewModel viewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_make_coin;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        // Data is requested when the view is created and again when the new-comer task screen
        // returns, not on each time the page becomes visible.
        initNet();
    }

    private void initView() {
        tvTitle1 = (TextView) mRootView.findViewById(R.id.tv_title1);
        tvTitle2 = (TextView) mRootView.findViewById(R.id.tv_title2);
        tvTitle3 = (TextView) mRootView.findViewById(R.id.tv_title3);

        tvBill1 = (TextView) mRootView.findViewById(R.id.tv_bill1);
        tvBill2 = (TextView) mRootView.findViewById(R.id.tv_bill2);
        tvBill3 = (TextView) mRootView.findViewById(R.id.tv_bill3);

        ivIcon1 = (ImageView) mRootView.findViewById(R.id.iv_icon1);
        ivIcon2 = (ImageView) mRootView.findViewById(R.id.iv_icon2);
        ivIcon3 = (ImageView) mRootView.findViewById(R.id.iv_icon3);

        llNewTask = (LinearLayout) mRootView.findViewById(R.id.ll_new_task);

    }

    private void initNet() {
        // Created once and reused, so the reload after the new-comer screen goes through the same
        // view model.
        if (viewModel == null) {
            viewModel = new MakeCoinViewModel(mContext, this, this);
        }

        viewModel.getMakeCoinBean();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 40001 is the request code passed to startActivityForResult below; other results are
        // ignored. llNewTask is null until initView has run.
        if (requestCode == 40001 && llNewTask != null) {
            llNewTask.removeAllViews();
            initNet();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null only if afterCreate never ran initNet.
        if (viewModel != null) {
            viewModel.onDestroy();
        }
    }

    @Override
    public void getMakeCoinBean(MakeCoinBean makeCoinBean) {

        if (makeCoinBean != null) {

            // Daily rows are filled only when at least three tasks arrive; with fewer they keep
            // their layout defaults. Tasks past index 2 are ignored.
            if (makeCoinBean.getTasks() != null && makeCoinBean.getTasks().size() >= 3) {//每日任务
                MakeCoinBean.DailyTaskBean dailyTaskBean = makeCoinBean.getTasks().get(0);
                // Converted with String.valueOf, so a reward of 5 shows as "5".
                tvBill1.setText(String.valueOf(dailyTaskBean.getCoin()));

                // A done task gets the gray icon and color_cccccc text, an open one the colored
                // icon and app_six_six text. Both branches set every property, so a reload can
                // flip a row either way.
                if (dailyTaskBean.isIs_done()) {
                    ivIcon1.setImageResource(R.mipmap.icon_daily_signin_gray);

                    tvTitle1.setTextColor(mContext.getResources().getColor(R.color.color_cccccc));
                    tvBill1.setTextColor(mContext.getResources().getColor(R.color.color_cccccc));
                } else {
                    ivIcon1.setImageResource(R.mipmap.icon_daily_signin);

                    tvTitle1.setTextColor(mContext.getResources().getColor(R.color.app_six_six));
                    tvBill1.setTextColor(mContext.getResources().getColor(R.color.app_six_six));
                }

                MakeCoinBean.DailyTaskBean dailyTaskBean2 = makeCoinBean.getTasks().get(1);
                tvBill2.setText(String.valueOf(dailyTaskBean2.getCoin()));

                if (dailyTaskBean2.isIs_done()) {
                    ivIcon2.setImageResource(R.mipmap.icon_daily_share_gray);

                    tvTitle2.setTextColor(mContext.getResources().getColor(R.color.color_cccccc));
                    tvBill2.setTextColor(mContext.getResources().getColor(R.color.color_cccccc));
                } else {
                    ivIcon2.setImageResource(R.mipmap.icon_daily_share_course);

                    tvTitle2.setTextColor(mContext.getResources().getColor(R.color.app_six_six));
                    tvBill2.setTextColor(mContext.getResources().getColor(R.color.app_six_six));
                }

                MakeCoinBean.DailyTaskBean dailyTaskBean3 = makeCoinBean.getTasks().get(2);
                tvBill3.setText(String.valueOf(dailyTaskBean3.getCoin()));

                if (dailyTaskBean3.isIs_done()) {
                    ivIcon3.setImageResource(R.mipmap.icon_daily_share_report_gray);

                    tvTitle3.setTextColor(mContext.getResources().getColor(R.color.color_cccccc));
                    tvBill3.setTextColor(mContext.getResources().getColor(R.color.color_cccccc));
                } else {
                    ivIcon3.setImageResource(R.mipmap.icon_daily_share_report);

                    tvTitle3.setTextColor(mContext.getResources().getColor(R.color.app_six_six));
                    tvBill3.setTextColor(mContext.getResources().getColor(R.color.app_six_six));
                }

            }

            // The first card opens the new-comer screen for a result; a second card, if present,
            // opens the invite-friend screen. Entries past index 1 are not shown.
            if (makeCoinBean.getNew_task() != null && makeCoinBean.getNew_task().size() > 0) {//新人任务
                NewCoinTaskView newCoinTaskViewMin = new NewCoinTaskView(mContext, new NewCoinTaskView.NewCoinTaskOnClickListener() {
                    @Override
                    public void onClick() {
                        // Started from the fragment so the result returns to this fragment's
                        // onActivityResult with code 40001, which clears the cards and reloads.
                        startActivityForResult(new Intent(mContext, NewComerTaskActivity.class), 40001);
                    }
                });
                newCoinTaskViewMin.setDate(makeCoinBean.getNew_task().get(0));
                // Each card spans the container's width and wraps its content's height.
                llNewTask.addView(newCoinTaskViewMin.getRoot(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                if (makeCoinBean.getNew_task().size() > 1) {
                    NewCoinTaskView newCoinTaskViewMax = new NewCoinTaskView(mContext, new NewCoinTaskView.NewCoinTaskOnClickListener() {
                        @Override
                        public void onClick() {
                            //邀请新人任务
                            ActivityNavigator.navigator().navigateTo(InviteFriendTaskActivity.class);
                        }
                    });
                    newCoinTaskViewMax.setDate(makeCoinBean.getNew_task().get(1));
                    llNewTask.addView(newCoinTaskViewMax.getRoot(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

            }

        }
    }
}
