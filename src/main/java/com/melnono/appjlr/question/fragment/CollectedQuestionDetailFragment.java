/*
 * Shows loaded questions one per horizontal page for the collected, flaw-sweeper and
 * wrong-analysis paper types, and keeps a position label and a favorite indicator in step with the
 * page on screen. The host calls setData with the first batch, then calls it again for each later
 * batch; later calls only announce inserted rows. When a forward fling nears the end of the list,
 * the snap helper asks for the next batch through CollectedPageCallBack. Back, favorite,
 * scratch-paper and answer-sheet taps go to QuestionDetailCallBack, and a "jump_position" bus
 * event jumps straight to an index. Capital and background modes are read from mACache and written
 * back to it.
 */
package com.melnono.appjlr.question.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.question.CustomLayourManager;
import com.melnono.appjlr.question.QuestionPaperType;
import com.melnono.appjlr.question.adapter.QuestionAdapter;
import com.melnono.appjlr.view.dialog.QuestionCapitalConfigDialog;
import com.melnono.common.utils.RxBus;
import com.melnono.data.question.model.QuestionAnswerBean;
import com.melnono.data.question.model.QuestionBean;
import com.melnono.data.question.model.QuestionListBean;
import com.melnono.viewmodel.question.presenter.CollecteQuestionPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 做题 收藏错题 错题报告 解析页面
 */

public class CollectedQuestionDetailFragment extends BaseFragment implements View.OnClickListener, CollecteQuestionPresenter {

    private ImageView iv_back, iv_favorite;
    private TextView tv_title, tv_favorite, tv_question_count, tv_question_number, tv_headtitle;
    private LinearLayout ll_more, ll_favorite, ll_scratch_paper, ll_answer_sheet;
    private RelativeLayout rl_headbar;

    private RecyclerView rv_question;
    private PagerSnapHelper snapHelper;
    private CustomLayourManager layoutManager;

    private QuestionListBean questionListBean;
    /**
     * Number of the last batch requested. It starts at 1 and goes up by one before each
     * getDateByPage call, and setData treats any value above 1 as an append.
     */
    private int page = 1;
    /**
     * Total shown after the slash in the position labels. setData fills it only while it is still
     * empty, so the first non-empty count passed in is kept.
     */
    private String questionCount;

    /**
     * Receives the back, favorite, scratch-paper and answer-sheet actions. It is replaced on every
     * setData call and cleared in onDestroy.
     */
    private QuestionDetailCallBack callBack;
    /**
     * Set through setCallBack. While it is null, no further batches are requested.
     */
    private CollectedPageCallBack pageCallBack;
    /**
     * Fixed by the first setData call. It decides which header and buttons are visible and which
     * label the snap helper updates.
     */
    private QuestionPaperType questionPaperType;
    private QuestionAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collectedquestion_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        // Only the views are built here. setData writes to these views, so it has to run after
        // this.
        this.initView();
    }

    private void initView() {
        iv_back = mRootView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_favorite = mRootView.findViewById(R.id.iv_favorite);
        tv_title = mRootView.findViewById(R.id.tv_title);
        tv_favorite = mRootView.findViewById(R.id.tv_favorite);
        tv_question_count = mRootView.findViewById(R.id.tv_question_count);
        tv_question_number = mRootView.findViewById(R.id.tv_question_number);
        tv_headtitle = mRootView.findViewById(R.id.tv_headtitle);

        rv_question = mRootView.findViewById(R.id.rv_question);
        // A horizontal layout combined with the pager snap helper below makes each question fill
        // one page.
        layoutManager = new CustomLayourManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_question.setLayoutManager(layoutManager);
        // findTargetSnapPosition runs when a fling picks its landing page, so overriding it lets
        // the labels and favorite indicator switch to the new question before the scroll settles.
        snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                // A result at or past the item count is pulled back to the last index. For
                // example, with 10 items a result of 10 becomes 9, which keeps the get(position)
                // calls below in range.
                if (position >= layoutManager.getItemCount()) {
                    position = layoutManager.getItemCount() - 1;
                }
                if (questionPaperType == QuestionPaperType.COLLECTED || questionPaperType == QuestionPaperType.FLAWSWEEPER) {
                    // Example: landing on index 4 with questionCount "30" shows "5/30".
                    String preTitle = String.valueOf(position + 1) + "/" + questionCount;
                    tv_title.setText(preTitle);

                    // Prefetch needs at least 10 loaded questions and a forward fling (velocityX >
                    // 0) that lands exactly on the fourth question from the end. With 10 loaded,
                    // landing on index 6 requests page 2; once 20 are loaded, the trigger moves to
                    // index 16.
                    if (questionListBean != null && questionListBean.getQuestion_list() != null && questionListBean.getQuestion_list().size() >= 10) {
                        if (position == questionListBean.getQuestion_list().size() - 4 && velocityX > 0) {//向后滑到倒数第四题时加载下一页
                            if (pageCallBack != null) {
                                // The increment comes first, so page is already above 1 when the
                                // resulting setData call arrives, and that call takes the append
                                // branch.
                                pageCallBack.getDateByPage(++page);
                            }
                        }
                    }
                } else if (questionPaperType == QuestionPaperType.WRONG_ANALYSIS) {
                    // The wrong-analysis header shows only the number here; its "/count" part was
                    // set once in setData.
                    tv_question_number.setText(String.valueOf(position + 1));
                }
                // An is_favorite value of 1 shows the favorited icon, main colour and "已收藏". Any
                // other value shows the plain icon and "收藏".
                if (questionListBean != null && questionListBean.getQuestion_list() != null && questionListBean.getQuestion_list().size() > 0) {
                    if (questionListBean.getQuestion_list().get(position).getIs_favorite() == 1) {
                        iv_favorite.setImageResource(R.mipmap.icon_isfavorite);
                        tv_favorite.setTextColor(mContext.getResources().getColor(R.color.app_main_color));
                        tv_favorite.setText("已收藏");
                    } else {
                        iv_favorite.setImageResource(R.mipmap.ic_notfavorite);
                        tv_favorite.setTextColor(mContext.getResources().getColor(R.color.app_six_three));
                        tv_favorite.setText("收藏");
                    }
                }
                // The clamped position is returned, so the pager still snaps to that page.
                return position;
            }
        };
        snapHelper.attachToRecyclerView(rv_question);

        ll_more = mRootView.findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);
        ll_favorite = mRootView.findViewById(R.id.ll_favorite);
        ll_favorite.setOnClickListener(this);
        ll_scratch_paper = mRootView.findViewById(R.id.ll_scratch_paper);
        ll_scratch_paper.setOnClickListener(this);
        ll_answer_sheet = mRootView.findViewById(R.id.ll_answer_sheet);
        ll_answer_sheet.setOnClickListener(this);

        rl_headbar = mRootView.findViewById(R.id.rl_headbar);

        // A stored 0 is treated as unset and falls back to capital mode 2 and background mode 1.
        // The ll_more dialog uses the same defaults.
        int currentType = mACache.getAsInteger("capitalMode");
        if (currentType == 0) {
            currentType = 2;
        }
        int bgType = mACache.getAsInteger("bgMode");
        if (bgType == 0) {
            bgType = 1;
        }

        adapter = new QuestionAdapter(getActivity());
        adapter.setBgMode(bgType);
        adapter.setCapitalMode(currentType);
        rv_question.setAdapter(adapter);

        //监听跳转位置点击事件
        RxBus.get().register("jump_position", Integer.class).observeOn(AndroidSchedulers.mainThread()).compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer position) {
                // Bus events are delivered on the main thread until DESTROY, and the target index
                // is placed at the leading edge with no offset.
                layoutManager.scrollToPositionWithOffset(position, 0);
                layoutManager.setStackFromEnd(true);

                // Both label styles are updated whatever the paper type; only the one visible for
                // that type is seen.
                tv_question_number.setText(position + 1 + "");
                String preTitle = String.valueOf((position + 1) + "/" + questionCount);
                tv_title.setText(preTitle);
                if (questionListBean != null && questionListBean.getQuestion_list() != null && questionListBean.getQuestion_list().size() > 0) {
                    // This assumes the jumped-to index lies within the loaded list.
                    if (questionListBean.getQuestion_list().get(position).getIs_favorite() == 1) {
                        iv_favorite.setImageResource(R.mipmap.icon_isfavorite);
                        tv_favorite.setTextColor(mContext.getResources().getColor(R.color.app_main_color));
                        tv_favorite.setText("已收藏");
                    } else {
                        iv_favorite.setImageResource(R.mipmap.ic_notfavorite);
                        tv_favorite.setTextColor(mContext.getResources().getColor(R.color.app_six_three));
                        tv_favorite.setText("收藏");
                    }
                }
            }
        });
    }

    /**
     * Header and button visibility are set only on the first call, when questionPaperType is still
     * null. Data is bound when page is at most 1; otherwise only an insert notice is sent.
     * callBack is replaced on every call, including with null.
     */
    public void setData(QuestionListBean data, String questionCount, QuestionPaperType questionPaperType, String questionType, QuestionDetailCallBack callBack) {
        if (TextUtils.isEmpty(this.questionCount)) {
            this.questionCount = questionCount;
        }
        // Later calls skip this block, so the paper type and layout chosen first stay for the
        // fragment's lifetime.
        if (this.questionPaperType == null) {
            this.questionPaperType = questionPaperType;
            if (questionPaperType == QuestionPaperType.COLLECTED || questionPaperType == QuestionPaperType.FLAWSWEEPER) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText("1/" + questionCount);
                rl_headbar.setVisibility(View.GONE);    //只有错题报告显示
                if (questionPaperType == QuestionPaperType.COLLECTED) {
                    ll_answer_sheet.setVisibility(View.GONE);
                    ll_favorite.setVisibility(View.VISIBLE);
                } else {
                    ll_answer_sheet.setVisibility(View.VISIBLE);
                    ll_favorite.setVisibility(View.GONE);
                }
            } else if (questionPaperType == QuestionPaperType.WRONG_ANALYSIS) {
                tv_title.setVisibility(View.GONE);
                rl_headbar.setVisibility(View.VISIBLE);
                if (data != null && !TextUtils.isEmpty(data.getTitle())) {
                    tv_headtitle.setText(data.getTitle());
                }

                tv_question_count.setText("/" + questionCount);
                tv_question_number.setText(String.valueOf(1));
                ll_answer_sheet.setVisibility(View.VISIBLE);
            }
            // This overrides the favorite choice made above. With questionType "normal", favorite
            // is hidden only for WRONG_ANALYSIS; with any other type, it is hidden only for
            // FLAWSWEEPER. For example, FLAWSWEEPER with "normal" ends up with favorite visible
            // even though the branch above hid it.
            if ("normal".equals(questionType)) {
                if (questionPaperType == QuestionPaperType.WRONG_ANALYSIS) {
                    ll_favorite.setVisibility(View.GONE);
                } else {
                    ll_favorite.setVisibility(View.VISIBLE);
                }
            } else {
                if (questionPaperType == QuestionPaperType.FLAWSWEEPER) {
                    ll_favorite.setVisibility(View.GONE);
                } else {
                    ll_favorite.setVisibility(View.VISIBLE);
                }
            }
            // The more button is hidden only for a "normal" wrong-analysis paper.
            if ("normal".equals(questionType) && questionPaperType == QuestionPaperType.WRONG_ANALYSIS) {
                ll_more.setVisibility(View.GONE);
            } else {
                ll_more.setVisibility(View.VISIBLE);
            }
        }
        if (data != null) {
            // page stays at 1 until pageCallBack has been asked for another batch, so the first
            // delivery always lands here.
            if (page <= 1) {
                questionListBean = data;
                // The adapter is always given COLLECTED, whatever the fragment's paper type. Its
                // moveToPosition request scrolls smoothly, and its handin request does nothing.
                adapter.setData(questionListBean, QuestionPaperType.COLLECTED, new QuestionAdapter.QuestionAdapterCallback() {
                    @Override
                    public void moveToPosition(int position) {
                        rv_question.smoothScrollToPosition(position);
                    }

                    @Override
                    public void handin() {
                    }
                });                  //数据是分页传递的，这里只更新第一次的就行
                // The indicator starts from question 0 because a freshly bound list shows its
                // first page.
                if (data.getQuestion_list() != null && data.getQuestion_list().size() > 0) {
                    if (data.getQuestion_list().get(0).getIs_favorite() == 1) {
                        iv_favorite.setImageResource(R.mipmap.icon_isfavorite);
                        tv_favorite.setTextColor(mContext.getResources().getColor(R.color.app_main_color));
                        tv_favorite.setText("已收藏");
                    } else {
                        iv_favorite.setImageResource(R.mipmap.ic_notfavorite);
                        tv_favorite.setTextColor(mContext.getResources().getColor(R.color.app_six_three));
                        tv_favorite.setText("收藏");
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // Later batches are not copied here: the host has already appended them to the
                // list bound on the first call, so only the insert notice is sent, starting where
                // that list ended before them.
                if (data.getQuestion_list() != null && data.getQuestion_list().size() > 0) {
                    // Example: the list now holds 20 and this batch held 10, so startSize is 10
                    // and rows 10 to 19 are announced as inserted.
                    int startSize = questionListBean.getQuestion_list().size() - data.getQuestion_list().size();
                    adapter.notifyItemRangeInserted(startSize, data.getQuestion_list().size());
                }
            }
        }
        this.callBack = callBack;
    }

    /**
     * Without this, the snap helper never requests pages beyond the first.
     */
    public void setCallBack(CollectedPageCallBack pageCallBack) {
        this.pageCallBack = pageCallBack;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Back is not handled here; it is reported to the host as handIn(null, true).
        if (v == iv_back) {
            if (callBack != null) {
                callBack.handIn(null, true);
            }
        } else if (v == ll_more) {
            // The dialog opens with the stored modes, using the same fallbacks as initView.
            QuestionCapitalConfigDialog dialog = new QuestionCapitalConfigDialog(getActivity());
            int currentType = mACache.getAsInteger("capitalMode");
            if (currentType == 0) {
                currentType = 2;
            }
            int bgType = mACache.getAsInteger("bgMode");
            if (bgType == 0) {
                bgType = 1;
            }
            dialog.setValue(currentType, bgType);
            dialog.setListener(new QuestionCapitalConfigDialog.QuestionCapitalConfigListener() {
                @Override
                public void onQuestionCapitalConfigChanged(int capitalType, int bgType) {
                    // The new modes are applied to the adapter and every page is redrawn. They are
                    // then saved, so the next dialog and the next initView start from them.
                    adapter.setCapitalMode(capitalType);
                    adapter.setBgMode(bgType);
                    adapter.notifyDataSetChanged();
                    mACache.put("capitalMode", capitalType);
                    mACache.put("bgMode", bgType);
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if (v == ll_favorite) {//更新收藏状态 字体颜色 按钮状态等待操作
            if (questionListBean != null) {
                // Current page is the first fully visible item, or the first visible one while a
                // page is mid-scroll.
                int position = getCurrentPosition();
                // Only the indicator is flipped here, based on the current stored state;
                // is_favorite itself is left unchanged and is flipped in collectQuestion. The host
                // is told which position to toggle.
                if (questionListBean.getQuestion_list().get(position).getIs_favorite() == 1) {
                    iv_favorite.setImageResource(R.mipmap.ic_notfavorite);
                    tv_favorite.setTextColor(mContext.getResources().getColor(R.color.app_six_three));
                    tv_favorite.setText("收藏");
                } else {
                    iv_favorite.setImageResource(R.mipmap.icon_isfavorite);
                    tv_favorite.setTextColor(mContext.getResources().getColor(R.color.app_main_color));
                    tv_favorite.setText("已收藏");
                }
                if (callBack != null) {
                    callBack.collect(position);
                }
            }

        } else if (v == ll_scratch_paper) {
            if (callBack != null) {
                callBack.openScratchPaper();
            }
        } else if (v == ll_answer_sheet) {
            if (callBack != null) {
                // The answer list is built on a new thread and handed to the host on the main
                // thread with position 0 and the current paper type. An error is silently dropped.
                getUserAnswer().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<QuestionAnswerBean>>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<QuestionAnswerBean> answerList) {
                        if (callBack != null) {
                            callBack.toAnswerSheet(answerList, 0, questionPaperType);
                        }
                    }
                });
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 获取统计中需要的做题情况，如题目id，答案等
     */
    private Observable<List<QuestionAnswerBean>> getUserAnswer() {
        // Builds one QuestionAnswerBean per loaded question, on a new thread, until DESTROY. A
        // missing or empty user answer is "wrong", and any answer on a SPECIFY paper is "normal".
        // Otherwise the status is "right" only when the counts match and every user choice appears
        // in the correct answer. For example, [1,3] against [3,1] is right, while [1,2] against
        // [1,3] is wrong.
        return Observable.create(new Observable.OnSubscribe<List<QuestionAnswerBean>>() {
            @Override
            public void call(Subscriber<? super List<QuestionAnswerBean>> subscriber) {
                List<QuestionAnswerBean> answerList = new ArrayList<>();
                for (QuestionBean bean : questionListBean.getQuestion_list()) {
                    QuestionAnswerBean answerBean = new QuestionAnswerBean();
                    answerBean.setId(bean.getId());         //设置题目id
                    answerBean.setIs_mark(bean.getIs_mark());
                    answerBean.setParent_id(bean.getParent_id());
                    answerBean.setSeq(bean.getShow_seq());
                    // Every bean gets the number label's text as it reads at build time.
                    answerBean.currentPosition = tv_question_number.getText().toString();
                    List<Integer> userAnswer = bean.getUser_answer() == null ? new ArrayList<Integer>() : bean.getUser_answer();
                    //设置用户答题情况
                    if (userAnswer.size() <= 0) {        //无答案即为答错
                        answerBean.setStatus("wrong");
                    } else {
                        if (questionPaperType == QuestionPaperType.SPECIFY) {
                            answerBean.setStatus("normal");
                        } else {
                            boolean isTrue = false;
                            if (userAnswer.size() == bean.getAnswer().size()) {
                                // 在副本上比较，不改动用户答案
                                List<Integer> remaining = new ArrayList<>(userAnswer);
                                remaining.removeAll(bean.getAnswer());
                                if (remaining.size() <= 0) {
                                    isTrue = true;
                                } else {
                                    isTrue = false;
                                }
                            }
                            answerBean.setStatus(isTrue ? "right" : "wrong");// 答案个数相同且全部匹配即为答对
                        }
                    }

                    //设置用户答案
                    int[] answer = new int[userAnswer.size()];
                    for (int i = 0; i < answer.length; i++) {
                        answer[i] = userAnswer.get(i);
                    }
                    answerBean.setAnswer(answer);

                    answerList.add(answerBean);
                }
                subscriber.onNext(answerList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).compose(this.<List<QuestionAnswerBean>>bindUntilEvent(FragmentEvent.DESTROY));
    }

    /**
     * 1   收藏   2 不收藏
     */
    @Override
    public void collectQuestion() {
        // Uses the first fully visible question and flips is_favorite between 1 and 2, so 1
        // becomes 2 and shows the plain icon, while any other value becomes 1 and shows the
        // favorited icon. The text colour changes to match.
        QuestionBean questionBean = questionListBean.getQuestion_list().get(layoutManager.findFirstCompletelyVisibleItemPosition());
        boolean oldState = questionBean.getIs_favorite() == 1 ? true : false;
        questionBean.setIs_favorite(oldState ? 2 : 1);

        if (oldState) {
            iv_favorite.setImageResource(R.mipmap.ic_notfavorite);
            tv_favorite.setTextColor(mContext.getResources().getColor(R.color.app_six_three));
        } else {
            iv_favorite.setImageResource(R.mipmap.icon_isfavorite);
            tv_favorite.setTextColor(mContext.getResources().getColor(R.color.app_main_color));
        }
    }

    private int getCurrentPosition() {
        // Falls back to the first partly visible page while a scroll is under way. It returns
        // NO_POSITION only if nothing is visible.
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = layoutManager.findFirstVisibleItemPosition();
        }
        return position;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host callback is dropped so later events do not reach it. The snap helper is
        // detached from the list only when it still finds a snap view, and is released either way.
        if (callBack != null) {
            callBack = null;
        }
        if (snapHelper != null) {
            View snapView = snapHelper.findSnapView(layoutManager);
            if (snapView != null) {
                snapHelper.attachToRecyclerView(null);
            }
            snapHelper = null;
        }
    }


    /**
     * The host's loader receives the batch number to fetch, which starts at 2.
     */
    public interface CollectedPageCallBack {
        void getDateByPage(int page);
    }
}
