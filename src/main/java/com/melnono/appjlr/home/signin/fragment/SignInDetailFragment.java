/*
 * Shows the sign-in detail for one date. It reads the date from the arguments and asks a
 * library-list view model which question banks were used that day. It builds one radio button per
 * bank and requests the detail of the first bank right away. The detail response fills up to four
 * cards and hides each card whose section is null. The whole content area is hidden when all four
 * are null or the bank list is empty. An optional host callback receives the total day count and a
 * signal each time loading for a date ends. Choosing another bank shows a loading dialog and
 * requests that bank's detail for the same date.
 */
package com.melnono.appjlr.home.signin.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.home.signin.adapter.SignInDetailMokaoItemView;
import com.melnono.appjlr.home.signin.adapter.SignInDetailMokaoTagView;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.appjlr.view.WrapRadioGroup;
import com.melnono.common.utils.DimensUtils;
import com.melnono.data.home.model.LibraryListBean;
import com.melnono.data.home.model.SignInDetailBean;
import com.melnono.data.home.model.SignInDetailLibraryListBean;
import com.melnono.viewmodel.home.SignInDetailLibraryListViewModel;
import com.melnono.viewmodel.home.SignInDetailViewModel;
import com.melnono.viewmodel.home.presenter.SignInDetailLibraryListPresenter;
import com.melnono.viewmodel.home.presenter.SignInDetailPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * @name 签到Fragment页面
 */

public class SignInDetailFragment extends BaseFragment implements SignInDetailPresenter, SignInDetailLibraryListPresenter {
    private CardView cv_daily_exercise;
    private TextView tv_daily_title;
    private TextView tv_daily_complete_rate;
    private TextView tv_daily_complete_text;
    private TextView tv_daily_right_rate;
    private TextView tv_daily_right_text;
    private TextView tv_daily_time;
    private CardView cv_specify;
    private TextView tv_specify_title;
    private TextView tv_specify_complete_rate;
    private TextView tv_specify_complete_text;
    private TextView tv_specify_right_rate;
    private TextView tv_specify_right_text;
    private TextView tv_specify_time;
    private CardView cv_mokao_competition;
    private TextView mTv_mokao_competition_title;
    private TextView mTv_mokao_competition_score;
    private TextView mTv_mokao_competition_right_rate;
    private TextView mTv_mokao_competition_right_text;
    private TextView mTv_mokao_competition_time;
    /**
     * Rebuilt on each detail response as one header row followed by one row per part of the mock
     * competition section.
     */
    private TableLayout tb_mokao_all;
    private CardView cv_mokao;
    private TextView tv_mokao_title;
    private TextView tv_onlinetest_score;
    private TextView tv_onlinetest_right_rate;
    private TextView tv_onlinetest_right_text;
    private TextView tv_onlinetest_time;
    /**
     * Same header-plus-rows table as tb_mokao_all, but filled from the online test section.
     */
    private TableLayout tb_all;
    /**
     * Wraps every card and the bank selector, so showFragment can hide or show the whole page in
     * one call.
     */
    private LinearLayout ll_content;

    private SignInDetailViewModel signInDetailViewModel;
    /**
     * Optional listener; every use below checks it for null, so the fragment also works with no
     * host listener set.
     */
    private SignInDetailCallBack signInDetailCallBack;

    /**
     * Radio buttons added here get ids equal to their index in libraryListBeans, and
     * changeListener relies on that to find the selected bank.
     */
    private WrapRadioGroup mWrapRadioGroup;
    /**
     * Date that is currently shown, taken from the arguments or from refreshData; when it is
     * empty, afterCreate sends no request.
     */
    private String date;
    /**
     * Last non-empty bank list received; changeListener reads it by the checked radio button id.
     */
    private List<LibraryListBean> libraryListBeans;
    private SignInDetailLibraryListViewModel mSignInDetailLibraryListViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_signin_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        //参数获取
        date = getArguments().getString("sign_in_detail");
        //初始化控件
        init();
        //加载数据
        if (!TextUtils.isEmpty(date)) {
            // Only the bank list is requested here; the detail request follows from
            // getSignInDetailLibraryList once the first bank is known.
            initSignInDetailLibraryListViewModel();
        } else {
            showFragment(false);
        }
    }

    public LinearLayout getLlContent() {
        return ll_content;
    }

    /**
     * Binds every view field from mRootView; setData, showFragment and the list callback all
     * dereference these fields, so this must run first.
     */
    private void init() {
        cv_mokao_competition = (CardView) mRootView.findViewById(R.id.cv_mokao_competition);
        mTv_mokao_competition_title = (TextView) mRootView.findViewById(R.id.tv_mokao_competition_title);
        mTv_mokao_competition_score = (TextView) mRootView.findViewById(R.id.tv_mokao_competition_score);
        mTv_mokao_competition_right_rate = (TextView) mRootView.findViewById(R.id.tv_mokao_competition_right_rate);
        mTv_mokao_competition_right_text = (TextView) mRootView.findViewById(R.id.tv_mokao_competition_right_text);
        mTv_mokao_competition_time = (TextView) mRootView.findViewById(R.id.tv_mokao_competition_time);
        tb_mokao_all = (TableLayout) mRootView.findViewById(R.id.tb_mokao_all);
        tv_daily_complete_rate = (TextView) mRootView.findViewById(R.id.tv_daily_complete_rate);
        tv_daily_complete_text = (TextView) mRootView.findViewById(R.id.tv_daily_complete_text);
        tv_daily_right_rate = (TextView) mRootView.findViewById(R.id.tv_daily_right_rate);
        tv_daily_right_text = (TextView) mRootView.findViewById(R.id.tv_daily_right_text);
        tv_daily_time = (TextView) mRootView.findViewById(R.id.tv_daily_time);
        tv_specify_complete_rate = (TextView) mRootView.findViewById(R.id.tv_specify_complete_rate);
        tv_specify_complete_text = (TextView) mRootView.findViewById(R.id.tv_specify_complete_text);
        tv_specify_right_rate = (TextView) mRootView.findViewById(R.id.tv_specify_right_rate);
        tv_specify_right_text = (TextView) mRootView.findViewById(R.id.tv_specify_right_text);
        tv_specify_time = (TextView) mRootView.findViewById(R.id.tv_specify_time);
        tv_onlinetest_score = (TextView) mRootView.findViewById(R.id.tv_onlinetest_score);
        tv_onlinetest_right_rate = (TextView) mRootView.findViewById(R.id.tv_onlinetest_right_rate);
        tv_onlinetest_right_text = (TextView) mRootView.findViewById(R.id.tv_onlinetest_right_text);
        tv_onlinetest_time = (TextView) mRootView.findViewById(R.id.tv_onlinetest_time);
        tb_all = (TableLayout) mRootView.findViewById(R.id.tb_all);
        tv_daily_title = (TextView) mRootView.findViewById(R.id.tv_daily_title);
        tv_specify_title = (TextView) mRootView.findViewById(R.id.tv_specify_title);
        tv_mokao_title = (TextView) mRootView.findViewById(R.id.tv_mokao_title);
        ll_content = (LinearLayout) mRootView.findViewById(R.id.ll_content);

        cv_daily_exercise = (CardView) mRootView.findViewById(R.id.cv_daily_exercise);
        cv_specify = (CardView) mRootView.findViewById(R.id.cv_specify);
        cv_mokao = (CardView) mRootView.findViewById(R.id.cv_mokao);
        mWrapRadioGroup = (WrapRadioGroup) mRootView.findViewById(R.id.rg_select_library);
    }

    /**
     * 获取签到详情
     *
     * @param date 签到日期
     */
    private void initData(String date, String library_id) {
        // The view model is created once and then reused, so switching banks or dates only sends a
        // new request.
        if (signInDetailViewModel == null) {
            signInDetailViewModel = new SignInDetailViewModel(mContext, this, this);
            unSubscribeViewModel(signInDetailViewModel);
        }
        // The response comes back through getSignInDetail on this fragment.
        signInDetailViewModel.getSignInDetail(date, library_id);
    }

    /**
     * 获取签到题库列表
     */
    private void initSignInDetailLibraryListViewModel() {
        // Created lazily on the first request and reused by later refreshData calls.
        if (mSignInDetailLibraryListViewModel == null) {
            mSignInDetailLibraryListViewModel = new SignInDetailLibraryListViewModel(mContext, this, this);
            unSubscribeViewModel(mSignInDetailLibraryListViewModel);

        }
        // Uses the field, not a parameter, so this.date must be updated before this call; the
        // result arrives in getSignInDetailLibraryList.
        mSignInDetailLibraryListViewModel.getSignInDetailLibraryList(date);
    }

    /**
     * 设置数据
     *
     * @param bean
     */
    private void setData(SignInDetailBean bean) {
        // A null bean hides the whole content area.
        if (bean != null) {
            SignInDetailBean.SignInDailyBean daily_info = bean.getDaily_info();
            if (daily_info != null) {
                //显示每日一练
                cv_daily_exercise.setVisibility(View.VISIBLE);
                //标题
                tv_daily_title.setText(daily_info.getTitle());
                //完成度
                tv_daily_complete_rate.setText(daily_info.getAnswer_rate() + "%");
                // The count label joins answered and total counts, e.g. answer_num 8 and
                // question_num 10 give 完成度(8/10).
                tv_daily_complete_text.setText("完成度(" + daily_info.getAnswer_num() + "/" + daily_info.getQuestion_num() + ")");
                //正确率
                tv_daily_right_rate.setText(daily_info.getRight_rate() + "%");
                tv_daily_right_text.setText("正确率(" + daily_info.getRight_num() + "/" + daily_info.getQuestion_num() + ")");
                //答题用时
                tv_daily_time.setText(daily_info.getHours() + ":" + daily_info.getMinute() + ":" + daily_info.getSecond());
            } else {
                //隐藏每日一练
                cv_daily_exercise.setVisibility(View.GONE);
            }

            // Specify section follows the same show-or-hide pattern as the daily section.
            SignInDetailBean.SignInSpecifyBean specify_info = bean.getSpecify_info();
            if (specify_info != null) {
                cv_specify.setVisibility(View.VISIBLE);
                //标题
                tv_specify_title.setText(specify_info.getTitle());
                //完成度
                tv_specify_complete_rate.setText(specify_info.getAnswer_rate() + "%");
                tv_specify_complete_text.setText("完成度(" + specify_info.getAnswer_num() + "/" + specify_info.getQuestion_num() + ")");
                //正确率
                tv_specify_right_rate.setText(specify_info.getRight_rate() + "%");
                tv_specify_right_text.setText("正确率(" + specify_info.getRight_num() + "/" + specify_info.getQuestion_num() + ")");
                //答题用时
                tv_specify_time.setText(specify_info.getHours() + ":" + specify_info.getMinute() + ":" + specify_info.getSecond());
            } else {
                //隐藏专项练习
                cv_specify.setVisibility(View.GONE);
            }
            // The mock section shows a score instead of a completion rate, plus an optional table
            // of parts.
            SignInDetailBean.SignInMokaobean mock_info = bean.getMock_info();
            if (mock_info != null) {
                cv_mokao_competition.setVisibility(View.VISIBLE);
                //标题
                mTv_mokao_competition_title.setText(mock_info.getTitle());
                //分数
                mTv_mokao_competition_score.setText(mock_info.getScore() + "分");
                //正确率
                mTv_mokao_competition_right_rate.setText(mock_info.getRight_rate() + "%");
                mTv_mokao_competition_right_text.setText("正确率(" + mock_info.getRight_num() + "/" + mock_info.getQuestion_num() + ")");
                //答题用时
                mTv_mokao_competition_time.setText(mock_info.getHours() + ":" + mock_info.getMinute() + ":" + mock_info.getSecond());

                // The parts table is shown only when the list is non-empty; otherwise it is hidden
                // rather than left with stale rows.
                if (mock_info.getParts() != null && mock_info.getParts().size() > 0) {
                    tb_mokao_all.setVisibility(View.VISIBLE);
                    // Clearing first stops rows from a previous bank or date from piling up when
                    // setData runs again.
                    tb_mokao_all.removeAllViews();
                    // A single header row goes in first, then one item row per part, so three
                    // parts give four rows.
                    SignInDetailMokaoTagView signInDetailMokaoTagView = new SignInDetailMokaoTagView(mContext);
                    tb_mokao_all.addView(signInDetailMokaoTagView.getRoot(), new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    for (SignInDetailBean.SignInMokaoPartBean partBean : mock_info.getParts()) {
                        SignInDetailMokaoItemView signInDetailMokaoItemView = new SignInDetailMokaoItemView(mContext, partBean);
                        tb_mokao_all.addView(signInDetailMokaoItemView.getRoot(), new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    }
                } else {
                    tb_mokao_all.setVisibility(View.GONE);
                }
            } else {
                cv_mokao_competition.setVisibility(View.GONE);
            }

            // The online section uses the same bean type as the mock section and is laid out the
            // same way, in its own card and table.
            SignInDetailBean.SignInMokaobean online_info = bean.getOnline_info();
            if (online_info != null) {
                cv_mokao.setVisibility(View.VISIBLE);
                //标题
                tv_mokao_title.setText(online_info.getTitle());
                //分数
                tv_onlinetest_score.setText(online_info.getScore() + "分");
                //正确率
                tv_onlinetest_right_rate.setText(online_info.getRight_rate() + "%");
                tv_onlinetest_right_text.setText("正确率(" + online_info.getRight_num() + "/" + online_info.getQuestion_num() + ")");
                //答题用时
                tv_onlinetest_time.setText(online_info.getHours() + ":" + online_info.getMinute() + ":" + online_info.getSecond());

                if (online_info.getParts() != null && online_info.getParts().size() > 0) {
                    tb_all.setVisibility(View.VISIBLE);
                    tb_all.removeAllViews();
                    SignInDetailMokaoTagView signInDetailMokaoTagView = new SignInDetailMokaoTagView(mContext);
                    tb_all.addView(signInDetailMokaoTagView.getRoot(), new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    for (SignInDetailBean.SignInMokaoPartBean partBean : online_info.getParts()) {
                        SignInDetailMokaoItemView signInDetailMokaoItemView = new SignInDetailMokaoItemView(mContext, partBean);
                        tb_all.addView(signInDetailMokaoItemView.getRoot(), new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    }
                } else {
                    tb_all.setVisibility(View.GONE);
                }
            } else {
                cv_mokao.setVisibility(View.GONE);
            }
            // The content area is visible only if at least one of the four sections was present.
            if (daily_info == null && specify_info == null && mock_info == null && online_info == null) {
                showFragment(false);
            } else {
                showFragment(true);
            }
        } else {
            showFragment(false);
        }

    }

    /**
     * Requests again only when no date is stored yet or the new date differs from the stored one;
     * the same date twice sends no request. When nothing is stored yet, the incoming value is
     * stored and requested even if it is empty.
     */
    public void refreshData(String date) {
        if (TextUtils.isEmpty(this.date)) {
            this.date = date;
            initSignInDetailLibraryListViewModel();
        } else {
            if (!this.date.equals(date)) {
                this.date = date;
                initSignInDetailLibraryListViewModel();
            }
        }
    }

    /**
     * Toggles only ll_content; each card's own visibility is left as setData set it.
     */
    public void showFragment(boolean flag) {
        if (flag) {
            ll_content.setVisibility(View.VISIBLE);
        } else {
            ll_content.setVisibility(View.GONE);
        }
    }


    /**
     * A null bean leaves the views as they were, but the host is still told that loading ended.
     */
    @Override
    public void getSignInDetail(SignInDetailBean bean) {
        if (bean != null) {
            setData(bean);
        }
        if (signInDetailCallBack != null) {
            signInDetailCallBack.requestSuccess();
        }
    }

    /**
     * setAllDay receives all_days from the bank-list response. requestSuccess fires after a detail
     * response, or after an empty bank list, because no detail request follows in that case.
     */
    public interface SignInDetailCallBack {
        void setAllDay(int alldays);

        void requestSuccess();
    }

    public void setSignInDetailCallBack(SignInDetailCallBack signInDetailCallBack) {
        this.signInDetailCallBack = signInDetailCallBack;
    }

    /**
     * all_days is passed to the host first, so the host gets it even when the bank list is empty.
     */
    @Override
    public void getSignInDetailLibraryList(SignInDetailLibraryListBean bean) {
        if (signInDetailCallBack != null) {
            signInDetailCallBack.setAllDay(bean.getAll_days());
        }
        if (bean.getLibrary_list() != null && bean.getLibrary_list().size() > 0) {
            showFragment(true);
            libraryListBeans = bean.getLibrary_list();
            // Old buttons are removed and the listener is detached before rebuilding. Otherwise
            // checking the first button would fire changeListener and send a second request with a
            // dialog on top of the direct request below.
            mWrapRadioGroup.removeAllViews();
            mWrapRadioGroup.setOnCheckedChangeListener(null);
            mWrapRadioGroup.setVisibility(View.VISIBLE);
            for (int i = 0, len = bean.getLibrary_list().size(); i < len; i++) {
                RadioButton rb = new RadioButton(mContext);
                // Ids run 0 to n-1 in list order, matching indexes into libraryListBeans.
                rb.setId(i);
                RadioGroup.LayoutParams params =
                        new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT);
                // 8dp top and 12dp right margins, a fixed 24dp height and 14dp side padding are
                // converted to pixels for the current screen density.
                params.setMargins(0, DimensUtils.dip2px(mContext, 8), DimensUtils.dip2px(mContext, 12), 0);
                params.width = RadioGroup.LayoutParams.WRAP_CONTENT;
                params.height = DimensUtils.dip2px(mContext, 24F);
                rb.setLayoutParams(params);
                rb.setPadding(DimensUtils.dip2px(mContext, 14), 0, DimensUtils.dip2px(mContext, 14), 0);
                rb.setTextColor(ContextCompat.getColorStateList(mContext, R.color.rg_sign_in_library_text_color));
                rb.setTextSize(12);
                rb.setMaxLines(1);
                rb.setGravity(Gravity.CENTER);
                // Removing the radio circle lets the background drawable alone show the checked
                // state.
                rb.setButtonDrawable(null);
                rb.setBackgroundResource(R.drawable.rg_sign_in_library);
                rb.setText(bean.getLibrary_list().get(i).getName());
                // The first bank is checked and its detail is requested directly while the
                // listener is detached, so no loading dialog is shown for it.
                if (i == 0) {
                    rb.setChecked(true);
                    initData(date, "" + bean.getLibrary_list().get(i).getId());
                }
                mWrapRadioGroup.addView(rb);
            }
            // The listener is attached only after all buttons exist, so only user choices from
            // here on trigger requests.
            mWrapRadioGroup.setOnCheckedChangeListener(changeListener);
        } else {
            // With no banks, no detail request follows, so the page is hidden and the host is told
            // loading has ended.
            showFragment(false);
            if (signInDetailCallBack != null) {
                signInDetailCallBack.requestSuccess();
            }
        }
    }


    /**
     * Handles a user picking another bank. It shows a loading dialog stored in the inherited
     * dialog field, then requests that bank's detail for the current date.
     */
    private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (libraryListBeans != null && libraryListBeans.size() > 0) {
                dialog = new CustomLoadingDialog(mContext);
                dialog.setNotifyMessage("加载中...");
                dialog.show();
                // checkedId is used directly as a list index, which holds because each button's id
                // was set to its position.
                initData(date, "" + libraryListBeans.get(checkedId).getId());
            }
            // Reports the radio group change to the Sensors Data analytics SDK, even when no bank
            // list is loaded.
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        }
    };
}
