/*
 * Shows the result report for one submitted paper: an accuracy ring, score or completion, time
 * used, a per-part table, optional ranking tabs and a five-column answer card, with buttons to
 * open the wrong or all analyses and a share action. onCreate runs initView, which reads the paper
 * ids from the Intent and builds the views, then initNet, which asks AnswerReportViewModel for the
 * report. The result comes back through the AnswerReportPresenter callback getAnswerReport. That
 * callback fills every view and stores the bean that the share button and the wrong-analysis check
 * read later. Papers of type "mock" also get one ranking page for the total and one per part.
 */
package com.melnono.appjlr.question.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.home.information.adapter.InformationPageAdapter;
import com.melnono.appjlr.question.adapter.AnswerReportCardAdapter;
import com.melnono.appjlr.question.fragment.AnswerReportRankingFragment;
import com.melnono.appjlr.view.CircleProgressBar;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.appjlr.view.WrapContentViewPager;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.home.model.AnswerReportBean;
import com.melnono.viewmodel.home.AnswerReportViewModel;
import com.melnono.viewmodel.home.presenter.AnswerReportPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

public class AnswerReportActivity extends BaseActivity implements AnswerReportPresenter, View.OnClickListener {


    /**
     * Summary block inflated in initView and added as the answer card adapter's header, so it
     * scrolls with the grid; most views below are looked up inside it.
     */
    private View header;
    private CircleProgressBar mProgress;
    private TextView mTvComplete;
    private TextView mTvUseTime;
    private LinearLayout mLlExamAnalysis;

    /**
     * Receives one inflated row per part in addTableRow; rows are only appended here.
     */
    private TableLayout mTableLayout;
    private LinearLayout ll_ranking;
    private LinearLayout ll_bottom;
    private LinearLayout ll_ranking_empty;
    private TabLayout tabLayout;
    private WrapContentViewPager viewpager;
    /**
     * Ranking pages for the mock pager, in the same order as title: index 0 is the total ranking
     * and index i+1 is the part at i.
     */
    private ArrayList<Fragment> fragmentList;
    private String[] title;
    private RecyclerView mRecyList;
    private AnswerReportCardAdapter mAnswerCardAdapter;
    private TextView mTvWrongQuestionAnalyisis;
    private TextView mTvAllWrongQuestionAnalyisis;
    private AnswerReportViewModel mAnswerReportViewModel;
    /**
     * Paper ids from the launching Intent; the int ids fall back to 0 when the extra is missing,
     * and all three go to the report request, the ranking pages and the question detail screen.
     */
    private int libraryId;
    private String testPaperType;
    private int testPaperResultId;
    private TextView mTvSubmitTime;
    private TextView mTvScore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView must read the extras and bind views before initNet sends the
        // ids, because the response fills those views, and initListener needs the buttons found in
        // initView.
        initView();
        initNet();
        initListener();
    }

    private void initListener() {
        //点击按钮-错误解析
        mTvWrongQuestionAnalyisis.setOnClickListener(this);
        //点击按钮-全部解析
        mTvAllWrongQuestionAnalyisis.setOnClickListener(this);
    }

    private void initNet() {
        if (mAnswerReportViewModel == null) {
            // Created once; as AnswerReportPresenter, the activity receives the result in
            // getAnswerReport.
            mAnswerReportViewModel = new AnswerReportViewModel(mContext, this, this);
        }
        // Ids are sent as strings, so a missing extra is sent as "0".
        mAnswerReportViewModel.getAnswerReport(libraryId + "", testPaperResultId + "", testPaperType);

    }

    @Override
    protected int setStatusBarColor() {
        return  R.color.color_ffb323;
    }

    private void initView() {

        libraryId = getIntent().getIntExtra("library_id", 0);
        testPaperType = getIntent().getStringExtra("test_paper_type");
        testPaperResultId = getIntent().getIntExtra("testpaper_result_id", 0);
        getToolBarHelper().getToolbarBack().setImageResource(R.mipmap.icon_back_white);
        getToolBarHelper().getToolbarTitle().setTextColor(getResources().getColor(R.color.app_color_white));
        getToolBarHelper().getToolBar().setBackgroundColor(getResources().getColor(R.color.color_ffb323));
        // "normal" and "mock" count as exams throughout this class and get the exam title, score
        // and share type; every other value, including null, is treated as practice.
        if ("normal".equals(testPaperType) || "mock".equals(testPaperType)) {
            getToolBarHelper().setToolbarTitle("模考成绩");
        } else {
            getToolBarHelper().setToolbarTitle("练习报告");
        }
        getToolBarHelper().getToolbarImgRight().setVisibility(View.VISIBLE);
        getToolBarHelper().getToolbarImgRight().setImageResource(R.mipmap.icon_share_white);
        getToolBarHelper().setIsShownDividerLine(false);
        getToolBarHelper().getToolbarImgRight().setOnClickListener(new View.OnClickListener() {//分享
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Sharing does nothing until the report has arrived; the click is still tracked
                // below.
                if (answerReportBean != null) {
                    // Downloads the share image to a file, compresses it off the main thread, then
                    // opens the share popup with the decoded bitmap and the image URL.
                    Glide.with(mContext).load(answerReportBean.getShare_image_url()).downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            // The dialog shown here is dismissed on the failure, error and success
                            // paths below.
                            dialog = new CustomLoadingDialog(mContext);
                            dialog.setNotifyMessage("加载中...");
                            dialog.show();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            ToastUtils.showShort(mContext, "哎呀,分享失败了!!!");
                        }

                        @Override
                        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {

                            // An exception during compression is caught and becomes null, which
                            // the filter below drops, so no popup opens in that case.
                            Observable.just(resource).map(new Func1<File, File>() {
                                @Override
                                public File call(File file) {
                                    try {
                                        // ignoreBy(400) sets the size below which Luban leaves the
                                        // file uncompressed.
                                        return Luban.with(mContext)
                                                .ignoreBy(400)
                                                .load(file)
                                                .get(file.getAbsolutePath());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            })
                                    .subscribeOn(Schedulers.io())//子线程压缩图片
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))//界面销毁暂停
                                    .observeOn(AndroidSchedulers.mainThread())//回调到主线程更新UI
                                    .doOnError(new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    })
                                    .onErrorResumeNext(Observable.<File>empty())
                                    .filter(new Func1<File, Boolean>() {
                                        @Override
                                        public Boolean call(File file) {
                                            if (file == null) {
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                ToastUtils.showShort(mContext, "哎呀,分享失败了!!!");
                                            }
                                            return file != null;
                                        }
                                    })
                                    .subscribe(new Action1<File>() {
                                        @Override
                                        public void call(File file) {//成功
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }


                                            // Exams share as "exam_report" and practice papers as
                                            // "practice_report"; both use the paper result id as
                                            // the share id.
                                            if ("normal".equals(testPaperType) || "mock".equals(testPaperType)) {
                                                UmengSharePop.Builder(AnswerReportActivity.this)
                                                        .setShareId(testPaperResultId + "")//分享的id
                                                        .setShareType("exam_report")//分享类型
                                                        .setSendPic(BitmapFactory.decodeFile(file.getAbsolutePath()), answerReportBean.getShare_image_url())
                                                        .open();

                                            } else {
                                                UmengSharePop.Builder(AnswerReportActivity.this)
                                                        .setShareId(testPaperResultId + "")//分享的id
                                                        .setShareType("practice_report")//分享类型
                                                        .setSendPic(BitmapFactory.decodeFile(file.getAbsolutePath()), answerReportBean.getShare_image_url())
                                                        .open();
                                            }


                                        }
                                    });

                        }
                    });
                }
                // Records the click whether or not a report is loaded.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Inflated without a parent because the adapter attaches it as a header; the lookups that
        // follow search inside it.
        header = LayoutInflater.from(mContext).inflate(R.layout.layout_answer_report, null);
        mTvSubmitTime = (TextView) header.findViewById(R.id.tv_submit_time);
        mProgress = (CircleProgressBar) header.findViewById(R.id.pb_progress);
        mTvScore = (TextView) header.findViewById(R.id.tv_score);
        mTvComplete = (TextView) header.findViewById(R.id.tv_complete);
        mTvUseTime = (TextView) header.findViewById(R.id.tv_use_time);
        ll_ranking = (LinearLayout) header.findViewById(R.id.ll_ranking);

        tabLayout = (TabLayout) header.findViewById(R.id.tabLayout);
        viewpager = (WrapContentViewPager) header.findViewById(R.id.viewpager);
        mLlExamAnalysis = (LinearLayout) header.findViewById(R.id.ll_exam_analysis);
        mTableLayout = (TableLayout) header.findViewById(R.id.table_layout);
        ll_ranking_empty = (LinearLayout) header.findViewById(R.id.ll_ranking_empty);
        // From here the views are looked up in the activity layout, not in the header.
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);


        mRecyList = (RecyclerView) findViewById(R.id.recy_list);
        mTvWrongQuestionAnalyisis = (TextView) findViewById(R.id.tv_wrong_question_analyisis);
        mTvAllWrongQuestionAnalyisis = (TextView) findViewById(R.id.tv_all_wrong_question_analyisis);

        // Five answer-card cells per row.
        mRecyList.setLayoutManager(new GridLayoutManager(mContext, 5));
        mAnswerCardAdapter = new AnswerReportCardAdapter(R.layout.item_answercard_view);
        mRecyList.setAdapter(mAnswerCardAdapter);

        fragmentList = new ArrayList<>();
        // The tabs follow the pager's adapter, which addTableRow sets later and only for mock
        // papers.
        tabLayout.setupWithViewPager(viewpager);

        // Set from the type alone at first; addTableRow sets it again once the parts arrive.
        if ("mock".equals(testPaperType)) {
            ll_ranking.setVisibility(View.VISIBLE);
        } else {
            ll_ranking.setVisibility(View.GONE);
        }

        mAnswerCardAdapter.addHeaderView(header);
        View view = new View(mContext);
        // A blank footer 40 raw pixels high leaves space below the last row of cells.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        mAnswerCardAdapter.addFooterView(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer_report;
    }

    private InformationPageAdapter fragmentAdapter;
    private AnswerReportBean answerReportBean;

    @Override
    public void getAnswerReport(AnswerReportBean mAnswerReportBean) {
        // Stored for the share button and the wrong-analysis check, which both do nothing while it
        // is null.
        answerReportBean = mAnswerReportBean;
        // The per-part analysis block is shown only when the report has at least one part.
        if (mAnswerReportBean.getParts() != null && mAnswerReportBean.getParts().size() > 0) {
            mLlExamAnalysis.setVisibility(View.VISIBLE);
        } else {
            mLlExamAnalysis.setVisibility(View.GONE);
        }
        // When analysis is allowed, the bottom buttons and ranking pager appear; otherwise an
        // empty placeholder takes the pager's place and the buttons are hidden.
        if (mAnswerReportBean.isIs_show_analysis()) {
            ll_bottom.setVisibility(View.VISIBLE);
            ll_ranking_empty.setVisibility(View.GONE);
            viewpager.setVisibility(View.VISIBLE);
        } else {
            ll_bottom.setVisibility(View.GONE);
            ll_ranking_empty.setVisibility(View.VISIBLE);
            viewpager.setVisibility(View.GONE);
        }

        // The right rate is used directly as a value out of 100.
        mProgress.setMaxProgress(100);
        mProgress.setProgress(mAnswerReportBean.getRight_rate());
        mTvSubmitTime.setText(mAnswerReportBean.getSubmit_time());
        // Right count over question count, e.g. 18 right of 20 gives "正确率（18/20）".
        mTvScore.setText("正确率（" + mAnswerReportBean.getRight_num() + "/" + mAnswerReportBean.getQuestion_num() + "）");
        // Exams show the score over the total label; practice shows the answer rate with a percent
        // sign, e.g. 75 becomes "75%" above the completion label.
        if ("normal".equals(testPaperType) || "mock".equals(testPaperType)) {
            setScore(mTvComplete, mAnswerReportBean.getScore() + "", "\n总得分");
        } else {//普通练习
            setScore(mTvComplete, mAnswerReportBean.getAnswer_rate() + "", "%\n完成度");
        }
        // Hours, minutes and seconds are joined with colons as received, e.g. 0, 5 and 30 give
        // "0:5:30".
        setScore(mTvUseTime, mAnswerReportBean.getHours() + ":" + mAnswerReportBean.getMinute() + ":" + mAnswerReportBean.getSecond(), "\n用时");
        addTableRow(mAnswerReportBean.getParts());


        // Replaces the answer card cells with the report's entries.
        mAnswerCardAdapter.setNewData(mAnswerReportBean.getAnswer_card());
        mAnswerCardAdapter.notifyDataSetChanged();

    }
    /**
     * Ranking pages call this after they load their data; requestLayout makes the pager measure
     * again with the new content.
     */
    private AnswerReportRankingFragment.AnswerReportRankingCallBack answerReportRankingCallBack=new AnswerReportRankingFragment.AnswerReportRankingCallBack() {
        @Override
        public void afterGetData() {
            viewpager.requestLayout();
        }
    };

    /**
     * Adds one table row per part and, for mock papers, builds the ranking tabs, "总排名" first and
     * then one tab per part. For example, 3 parts give a title array of length 4, four fragments
     * and an offscreen limit of 4.
     */
    private void addTableRow(List<AnswerReportBean.PartsBean> parts) {
        if (parts != null && parts.size() > 0) {
            int size = parts.size();
            if ("mock".equals(testPaperType)) {
                // A limit of size+1 keeps every ranking page alive while the user switches tabs.
                viewpager.setOffscreenPageLimit(size + 1);
                title = new String[size + 1];
                ll_ranking.setVisibility(View.VISIBLE);
                title[0] = "总排名";
                Bundle bundle = new Bundle();
                bundle.putInt("library_id", libraryId);
                bundle.putInt("testpaper_result_id", testPaperResultId);
                // 0 requests the overall ranking; the part pages pass their part id here instead.
                bundle.putInt("mokao_ranking", 0);//总排名

                AnswerReportRankingFragment fragment0 = new AnswerReportRankingFragment();
                fragment0.setCallBack(answerReportRankingCallBack);//得到数据的回调
                fragment0.setArguments(bundle);
                fragmentList.add(fragment0);


            } else {
                ll_ranking.setVisibility(View.GONE);
            }

            for (int i = 0; i < size; i++) {
                AnswerReportBean.PartsBean partsBean = parts.get(i);
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_table_row, null);
                TextView tv_name = (TextView) view1.findViewById(R.id.tv_name);
                TextView tv_right_num = (TextView) view1.findViewById(R.id.tv_right_num);
                TextView tv_right_rate = (TextView) view1.findViewById(R.id.tv_right_rate);
                tv_name.setText(partsBean.getName());
                tv_right_num.setText(partsBean.getRight_num() + "/" + partsBean.getQuestion_num());
                // The right rate is shown as the string the report supplies.
                tv_right_rate.setText(partsBean.getRight_rate());
                mTableLayout.addView(view1);

                if ("mock".equals(testPaperType)) {

                    // Shifted by one because slot 0 holds the total ranking tab.
                    title[i + 1] = partsBean.getName();
                    Bundle bundle = new Bundle();
                    bundle.putInt("library_id", libraryId);
                    bundle.putInt("testpaper_result_id", testPaperResultId);
                    bundle.putInt("mokao_ranking", partsBean.getId());//排名
                    AnswerReportRankingFragment fragment2 = new AnswerReportRankingFragment();
                    fragment2.setArguments(bundle);
                    fragment2.setCallBack(answerReportRankingCallBack);
                    fragmentList.add(fragment2);

                }
            }


            if ("mock".equals(testPaperType)) {
                // Built only after title and fragmentList are complete, so tab labels and pages
                // line up by index; non-mock papers never get a pager adapter.
                fragmentAdapter = new InformationPageAdapter(getSupportFragmentManager(), title, fragmentList);
                viewpager.setAdapter(fragmentAdapter);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the destroy on to the view model from initNet; it is null only if initNet never
        // ran.
        if (mAnswerReportViewModel != null) {
            mAnswerReportViewModel.onDestroy();
        }
    }

    /**
     * Shows a value in a large font followed by a smaller label. With score "85" and extra1
     * "\n总得分", characters 0 to 1 get 24 and the rest get 15, so the number sits above its label.
     */
    private void setScore(TextView tv, String score, String extra1) {


        SpannableString WordtoSpan = new SpannableString(score + extra1);
        // The true flag makes both sizes density-independent pixels.
        WordtoSpan.setSpan(new AbsoluteSizeSpan(24, true), 0, score.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(15, true), score.length(), WordtoSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(WordtoSpan);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both analysis buttons open QuestionDetailActivity with the same ids and type; only
        // switch_type differs, "wrong" or "all".
        int id = v.getId();
        if (id == R.id.tv_wrong_question_analyisis || id == R.id.tv_all_wrong_question_analyisis) {
            Intent intent1 = new Intent(mContext, QuestionDetailActivity.class);
            intent1.putExtra("library_id", libraryId);
            intent1.putExtra("testpaper_result_id", testPaperResultId);
            intent1.putExtra("test_paper_type", testPaperType);
            intent1.putExtra("question_type", 4);//代表答题卡

            if (id == R.id.tv_wrong_question_analyisis) {
                // Looks for any answer card entry whose status is "wrong". With no report, an
                // empty card or no wrong entry, a toast is shown and nothing opens.
                boolean isHaveWrongQuestion = false;
                if (answerReportBean != null && answerReportBean.getAnswer_card() != null && answerReportBean.getAnswer_card().size() > 0) {
                    for (AnswerReportBean.AnswerCardBean answerCardBean : answerReportBean.getAnswer_card()) {
                        if (TextUtils.equals("wrong", answerCardBean.getStatus())) {
                            isHaveWrongQuestion = true;
                        }
                    }
                }
                if (!isHaveWrongQuestion) {
                    ToastUtils.showShort(mContext, "暂无试题数据");
                    // Tracked before the early return so that this path still records the click
                    // once.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }


                intent1.putExtra("switch_type", "wrong");
            } else if (id == R.id.tv_all_wrong_question_analyisis) {
                intent1.putExtra("switch_type", "all");
            }
            startActivity(intent1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
