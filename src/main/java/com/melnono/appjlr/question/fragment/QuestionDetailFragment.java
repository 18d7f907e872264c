/*
 * Shows a paper of questions as a horizontal RecyclerView that moves one page at a time. A header
 * shows the current number, the total, the favorite state and a clock of elapsed seconds. initView
 * runs from afterCreate and must come before setData, which uses the adapter and views; setData
 * supplies the list, paper type and host callback and starts the one-second timer. Snapping,
 * "jump_position" bus events and the adapter's next/previous callback all keep the header number
 * and favorite label in step with the visible page. getUserAnswer builds per-question answer
 * summaries off the main thread, and handInAndFinish and the answer-sheet button pass them to the
 * host callback.
 */
package com.melnono.appjlr.question.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.question.CustomLayourManager;
import com.melnono.appjlr.question.QuestionPaperType;
import com.melnono.appjlr.question.adapter.QuestionAdapter;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.appjlr.view.dialog.QuestionCapitalConfigDialog;
import com.melnono.common.utils.DateUtils;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.question.model.QuestionAnswerBean;
import com.melnono.data.question.model.QuestionBean;
import com.melnono.data.question.model.QuestionListBean;
import com.melnono.viewmodel.question.presenter.CollecteQuestionPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.zhl.cbdialog.CBDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 试题详情Fragment
 */
public class QuestionDetailFragment extends BaseFragment implements View.OnClickListener, CollecteQuestionPresenter {
    private ImageView iv_back;
    private LinearLayout ll_answer_sheet;
    private LinearLayout ll_more;
    private LinearLayout ll_pause;
    private LinearLayout ll_favorite;
    private LinearLayout ll_scratch_paper;
    private ImageView iv_time;
    private ImageView iv_favorite;
    private TextView tv_time;
    private ImageView iv_doubt;
    private TextView tv_title;
    private TextView tv_question_number;
    private TextView tv_question_count;
    private TextView tv_favorite;
    private RecyclerView rv_question;
    private QuestionAdapter adapter;
    /**
     * The paper being shown; it stays null until setData receives a non-null list, so click
     * handlers that index into it first check for null.
     */
    private QuestionListBean questionListBean;
    /**
     * Paper type from setData; SPECIFY makes getUserAnswer report answered questions as "normal"
     * instead of grading them right or wrong.
     */
    private QuestionPaperType questionPaperType;
    private PagerSnapHelper snapHelper;
    /**
     * Horizontal layout manager whose first completely visible position is used throughout as the
     * index of the current question.
     */
    private CustomLayourManager customLayourManager;

    /**
     * Host hooks for scratch paper, answer sheet, hand-in and collect. setData stores it only when
     * non-null and onDestroy clears it, so every use checks for null first.
     */
    private QuestionDetailCallBack callBack;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_questiondetail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Builds and wires every view; setData relies on adapter and the header views created
        // here.
        initView();
    }

    private void initView() {
        iv_back = (ImageView) mRootView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_doubt = (ImageView) mRootView.findViewById(R.id.iv_doubt);
        iv_doubt.setOnClickListener(this);
        iv_favorite = (ImageView) mRootView.findViewById(R.id.iv_favorite);
        iv_time = (ImageView) mRootView.findViewById(R.id.iv_time);
        tv_time = (TextView) mRootView.findViewById(R.id.tv_time);
        tv_title = (TextView) mRootView.findViewById(R.id.tv_title);


        tv_question_count = (TextView) mRootView.findViewById(R.id.tv_question_count);
        tv_question_number = (TextView) mRootView.findViewById(R.id.tv_question_number);
        tv_favorite = (TextView) mRootView.findViewById(R.id.tv_favorite);

        ll_more = (LinearLayout) mRootView.findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);
        ll_pause = (LinearLayout) mRootView.findViewById(R.id.ll_pause);
        ll_pause.setOnClickListener(this);
        ll_scratch_paper = (LinearLayout) mRootView.findViewById(R.id.ll_scratch_paper);
        ll_scratch_paper.setOnClickListener(this);
        ll_answer_sheet = (LinearLayout) mRootView.findViewById(R.id.ll_answer_sheet);
        ll_answer_sheet.setOnClickListener(this);
        ll_favorite = (LinearLayout) mRootView.findViewById(R.id.ll_favorite);
        ll_favorite.setOnClickListener(this);
        rv_question = (RecyclerView) mRootView.findViewById(R.id.rv_question);
        customLayourManager = new CustomLayourManager(mContext);
        customLayourManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_question.setLayoutManager(customLayourManager);
        // Page-at-a-time snapping. The override also refreshes the header as a side effect of
        // choosing the target page, so the number updates when a fling settles on a new question.
        snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                // A target at or past the item count is clamped to the last index; for example 10
                // items and a computed target of 10 gives 9.
                if (position >= layoutManager.getItemCount()) {
                    position = layoutManager.getItemCount() - 1;
                }

                // The header is updated only for a non-empty list. The number is 1-based (position
                // 4 shows "5") and the favorite style depends on is_favorite being exactly 1.
                if (questionListBean != null && questionListBean.getQuestion_list() != null && questionListBean.getQuestion_list().size() > 0) {
                    tv_question_number.setText(String.valueOf(position+1));
                    QuestionBean questionBean = questionListBean.getQuestion_list().get(position);
                    if (questionBean.getIs_favorite() == 1) {
                        iv_favorite.setImageResource(R.mipmap.icon_isfavorite);
                        tv_favorite.setTextColor(mContext.getResources().getColor(R.color.app_main_color));
                        tv_favorite.setText("已收藏");
                    } else {
                        iv_favorite.setImageResource(R.mipmap.ic_notfavorite);
                        tv_favorite.setTextColor(mContext.getResources().getColor(R.color.app_six_three));
                        tv_favorite.setText("收藏");
                    }
                }
                return position;
            }
        };
        snapHelper.attachToRecyclerView(rv_question);
        adapter = new QuestionAdapter(getActivity());

        // A cached 0 is treated as unset, so capital mode defaults to 2 and background mode to 1;
        // the ll_more dialog applies the same defaults.
        int cpMode = mACache.getAsInteger("capitalMode");
        if (cpMode == 0) {
            cpMode = 2;
        }
        int bgMode = mACache.getAsInteger("bgMode");
        if (bgMode == 0) {
            bgMode = 1;
        }
        adapter.setBgMode(bgMode);
        adapter.setCapitalMode(cpMode);
        rv_question.setAdapter(adapter);
        //答题卡中点击后跳转到相应题目
        RxBus.get().register("jump_position", Integer.class).
                observeOn(AndroidSchedulers.mainThread()).
                compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY)).
                subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // The bus value is a 0-based index; offset 0 puts that page flush at the
                        // left edge, and the header below shows the index plus one.
                        customLayourManager.scrollToPositionWithOffset(integer, 0);
                        customLayourManager.setStackFromEnd(true);
                        if (questionListBean != null && questionListBean.getQuestion_list() != null && questionListBean.getQuestion_list().size() > 0) {
                            tv_question_number.setText("" + (integer + 1));
                            QuestionBean questionBean = questionListBean.getQuestion_list().get(integer);
                            if (questionBean.getIs_favorite() == 1) {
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
     * Null lists are ignored apart from the callback. A non-null list replaces the paper, rebinds
     * the adapter, resets the header to question 1 and starts the timer.
     */
    public void setData(QuestionListBean questionListBean, String name, QuestionPaperType paperType, QuestionDetailCallBack callBack) {
        if (questionListBean != null) {
            this.questionListBean = questionListBean;
            this.questionPaperType = paperType;
            // Next/previous buttons inside a page scroll smoothly to the requested index and
            // update the header; hand-in from a page goes through handInAndFinish with the dialog
            // flag true.
            adapter.setData(questionListBean, paperType, new QuestionAdapter.QuestionAdapterCallback() {
                @Override
                public void moveToPosition(int position) {
                    //上一题、下一题
                    rv_question.smoothScrollToPosition(position);
                    tv_question_number.setText(String.valueOf(position + 1));
                }

                @Override
                public void handin() {
                    handInAndFinish(true);
                }
            });
            adapter.notifyDataSetChanged();
            if (questionListBean != null) {
                // The total prefers question_num when positive, otherwise the list size; for
                // example question_num 0 with 25 questions shows "/25". If both are missing the
                // count text is left unchanged.
                if (questionListBean.getQuestion_num() > 0) {
                    tv_question_count.setText("/" + questionListBean.getQuestion_num());
                } else if (questionListBean.getQuestion_list() != null) {
                    tv_question_count.setText("/" + questionListBean.getQuestion_list().size());
                }
                // A new paper always starts on the first question, so the header and favorite
                // style are reset to index 0.
                tv_question_number.setText("1");
                if (questionListBean.getQuestion_list() != null && questionListBean.getQuestion_list().size() > 0) {
                    QuestionBean questionBean = questionListBean.getQuestion_list().get(0);
                    if (questionBean.getIs_favorite() == 1) {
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
            if (!TextUtils.isEmpty(name)) {
                tv_title.setText(name);
            }
            startTimer();
        }
        // A null callback keeps whatever callback was stored before.
        if (callBack != null) {
            this.callBack = callBack;
        }
    }

    /**
     * Subscriber of the running clock; it is null while the clock is stopped, which is how
     * stopTimer tells whether there is anything to stop.
     */
    private Subscriber<Long> timer;
    /**
     * Elapsed seconds. It is not reset on pause, so resuming continues from the same count; it is
     * also sent to the answer sheet.
     */
    private long time = 0;

    /**
     * Emits a first tick immediately and then one per second. Ticks are delivered on the main
     * thread because onNext writes to tv_time, and the stream ends when the fragment is destroyed.
     */
    private Observable<Long> createTimerObs() {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Subscriber<Long> createTimerSub() {
        return new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                // The counter advances before display, so the immediate first tick already shows
                // one second. At 3598 the next tick makes 3599, which fails the check; the text
                // then stays "59:59", the subscriber unsubscribes and time stops at 3599.
                time++;
                if (time < (60L * 60L - 1)) {
                    tv_time.setText(DateUtils.getMinAndSec(time));
                } else {
                    tv_time.setText("59:59");
                    unsubscribe();
                }
            }
        };
    }

    /**
     * A fresh subscriber is created on each start because an unsubscribed Subscriber cannot
     * receive further items. The pause icon shows while the clock runs.
     */
    private void startTimer() {
        timer = createTimerSub();
        createTimerObs().subscribe(timer);
        iv_time.setImageResource(R.mipmap.ic_pause);
    }

    /**
     * Does nothing when the clock is not running. time is kept, so startTimer later continues the
     * count, and the icon switches to the restart image.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.unsubscribe();
            timer = null;
            iv_time.setImageResource(R.mipmap.ic_restart);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        if (view == iv_back) {
            // Back counts as handing in, with the dialog flag true.
            handInAndFinish(true);
        } else if (view == iv_doubt && questionListBean != null && customLayourManager.findFirstCompletelyVisibleItemPosition() >= 0) {
            //切换当前题的标记
            int pos = customLayourManager.findFirstCompletelyVisibleItemPosition();
            QuestionBean qst = questionListBean.getQuestion_list().get(pos);
            qst.setIs_mark(qst.getIs_mark() == 1 ? 0 : 1);
            if (qst.getIs_mark() == 1) {
                ToastUtils.showShort(mContext, "标记成功");
            } else {
                ToastUtils.showShort(mContext, "取消标记");
            }
        } else if (view == ll_more) {
            // The dialog starts from the cached settings. A change re-renders every page through
            // the adapter and persists both values, so initView picks them up next time.
            QuestionCapitalConfigDialog dialog = new QuestionCapitalConfigDialog(getActivity());
            int cpMode = mACache.getAsInteger("capitalMode");
            if (cpMode == 0) {
                cpMode = 2;
            }
            int bgMode = mACache.getAsInteger("bgMode");
            if (bgMode == 0) {
                bgMode = 1;
            }
            dialog.setValue(cpMode, bgMode);
            dialog.setListener(new QuestionCapitalConfigDialog.QuestionCapitalConfigListener() {
                @Override
                public void onQuestionCapitalConfigChanged(int capitalMode, int backgroundMode) {
                    adapter.setBgMode(backgroundMode);
                    adapter.setCapitalMode(capitalMode);
                    adapter.notifyDataSetChanged();
                    mACache.put("capitalMode", capitalMode);
                    mACache.put("bgMode", backgroundMode);
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if (view == ll_pause) {
            // The clock stops before counting. If every question is answered, the only button
            // hands in without the dialog flag; otherwise the only button resumes the clock. Both
            // dialogs block back and outside taps, so a button press is the only way out.
            stopTimer();
            getUndoneQuestionNum(new Subscriber<Integer>() {
                @Override
                public void onCompleted() {
                    unsubscribe();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Integer integer) {
                    if (integer <= 0) {
                        Dialog dialog = AlertDialog.creatAlertDialog(getActivity(), "暂停中，所有题已做完!", "", "交卷并查看", null,
                                false, new CBDialogBuilder.onDialogbtnClickListener() {
                                    @Override
                                    public void onDialogbtnClick(Context context, Dialog dialog, int position) {
                                        handInAndFinish(false);
                                        dialog.dismiss();
                                    }
                                });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        Dialog dialog = AlertDialog.creatAlertDialog(getActivity(), "暂停中，还有" + integer.toString() + "道题未做！", "", "继续做题", null,
                                false, new CBDialogBuilder.onDialogbtnClickListener() {
                                    @Override
                                    public void onDialogbtnClick(Context context, Dialog dialog, int position) {
                                        startTimer();
                                        dialog.dismiss();
                                    }
                                });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            });

        } else if (view == ll_scratch_paper) {
            if (callBack != null) {
                callBack.openScratchPaper();
            }
        } else if (view == ll_answer_sheet) {
            // Builds the summaries off the main thread, then hands them to the host together with
            // the elapsed seconds and paper type; a failure only shows a toast.
            getUserAnswer().
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<List<QuestionAnswerBean>>() {
                        @Override
                        public void onCompleted() {
                            unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(mContext, "加载失败");
                        }

                        @Override
                        public void onNext(List<QuestionAnswerBean> list) {
                            if (callBack != null) {
                                callBack.toAnswerSheet(list, time, questionPaperType);
                            }
                        }
                    });

        } else if (view == ll_favorite && questionListBean != null && customLayourManager.findFirstCompletelyVisibleItemPosition() >= 0) {
            // The header style flips at once from the question's current is_favorite, but the bean
            // itself is not changed here; the host receives the current index through collect, and
            // collectQuestion updates the bean.
            int examPos = customLayourManager.findFirstCompletelyVisibleItemPosition();
            QuestionBean questionBean = questionListBean.getQuestion_list().get(examPos);
            if (questionBean.getIs_favorite() != 1) {
                iv_favorite.setImageResource(R.mipmap.icon_isfavorite);
                tv_favorite.setTextColor(mContext.getResources().getColor(R.color.app_main_color));
                tv_favorite.setText("已收藏");
            } else {

                iv_favorite.setImageResource(R.mipmap.ic_notfavorite);
                tv_favorite.setTextColor(mContext.getResources().getColor(R.color.app_six_three));
                tv_favorite.setText("收藏");
            }

            if (callBack != null) {
                callBack.collect(customLayourManager.findFirstCompletelyVisibleItemPosition());
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Counts unanswered questions by starting from the list size and subtracting each question
     * whose user_answer is non-empty; for example 20 questions with 7 answered gives 13. The count
     * runs on a new thread, is delivered on the main thread, and is dropped if the fragment is
     * destroyed first.
     */
    private void getUndoneQuestionNum(Subscriber<Integer> subscriber) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int un_done_num = questionListBean.getQuestion_list().size();
                for (QuestionBean questionBean : questionListBean.getQuestion_list())
                {
                    if(questionBean.getUser_answer()!=null && questionBean.getUser_answer().size()>0)
                    {
                        un_done_num--;
                    }
                }
                subscriber.onNext(un_done_num);
                subscriber.onCompleted();
            }
        }).
                subscribeOn(Schedulers.newThread()).
                compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY)).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(subscriber);
    }

    /**
     * Returns a cold observable: no work is done until subscription, which then runs on a new
     * thread. The caller chooses where results are observed. The output has one summary per
     * question in list order, and each summary carries the header's current number as
     * currentPosition.
     */
    public Observable<List<QuestionAnswerBean>> getUserAnswer() {
        return Observable.create(new Observable.OnSubscribe<List<QuestionAnswerBean>>() {
            @Override
            public void call(Subscriber<? super List<QuestionAnswerBean>> subscriber) {
                List<QuestionAnswerBean> list = new ArrayList<>();
                for (QuestionBean questionBean : questionListBean.getQuestion_list()) {
                    QuestionAnswerBean bean = new QuestionAnswerBean();
                    bean.setId(questionBean.getId());
                    bean.setIs_mark(questionBean.getIs_mark());
                    bean.setParent_id(questionBean.getParent_id());
                    bean.setSeq(questionBean.getShow_seq());
                    bean.currentPosition = tv_question_number.getText().toString();
                    boolean is_right = false;
                    List<Integer> answers = questionBean.getUser_answer();
                    int size = answers == null ? 0 : answers.size();
                    // Status is "none" with no answer and "normal" for SPECIFY papers. Otherwise
                    // the answer is graded "right" or "wrong".
                    if (size <= 0) {
                        bean.setStatus("none");
                    } else if (questionPaperType == QuestionPaperType.SPECIFY) {
                        bean.setStatus("normal");
                    } else {
                        // An answer is right only when it has the same size as the correct answer
                        // and no chosen option is left after removing the correct ones. For
                        // example, choices [1,2] against correct [1,3] leave [2] and are graded
                        // wrong.
                        if (answers.size() == questionBean.getAnswer().size()) {
                            // 在副本上比较，避免改动用户的作答
                            List<Integer> remaining = new ArrayList<>(answers);
                            remaining.removeAll(questionBean.getAnswer());
                            if (remaining.size() <= 0) {
                                is_right = true;
                            } else {
                                is_right = false;
                            }
                        } else {
                            is_right = false;
                        }
                        bean.setStatus(is_right ? "right" : "wrong");
                    }
                    // Copies the chosen options into a plain int array; an unanswered question
                    // gets an empty array.
                    int[] userAswers = new int[size];
                    for (int i = 0; i < size; i++) {
                        userAswers[i] = answers.get(i);
                    }
                    bean.setAnswer(userAswers);
                    list.add(bean);
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).
                compose(this.<List<QuestionAnswerBean>>bindUntilEvent(FragmentEvent.DESTROY));
    }

    //交卷并结束
    private void handInAndFinish(final boolean showDialog) {
        // A loading dialog opens when the subscription starts and is dismissed on completion or
        // error. The host receives the summaries and showDialog: true from back and from the
        // adapter's hand-in, false from the paused "all done" dialog.
        getUserAnswer().observeOn(AndroidSchedulers.mainThread()).
                doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        dialog = new CustomLoadingDialog(mContext);
                        dialog.setNotifyMessage("加载中...");
                        dialog.show();
                    }
                }).
                subscribe(new Subscriber<List<QuestionAnswerBean>>() {
                    @Override
                    public void onCompleted() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtils.showShort(mContext, "加载失败");
                    }

                    @Override
                    public void onNext(List<QuestionAnswerBean> list) {
                        if (callBack != null) {
                            callBack.handIn(list, showDialog);
                        }
                    }
                });

    }

    @Override
    public void collectQuestion() {
        // Presenter callback that toggles the current question's favorite flag in memory: 1
        // becomes 2 and any other value becomes 1. Only the icon is updated here, because the text
        // and color were already set in onClick.
        QuestionBean questionBean = questionListBean.getQuestion_list().get(customLayourManager.findFirstCompletelyVisibleItemPosition());
        boolean is_favorite = questionBean.getIs_favorite() == 1;
        questionBean.setIs_favorite(is_favorite ? 2 : 1);
        if (is_favorite) {
            iv_favorite.setImageResource(R.mipmap.ic_notfavorite);
        } else {
            iv_favorite.setImageResource(R.mipmap.icon_isfavorite);
        }
    }

    @Override
    public void onDestroy() {
        // Releases what this fragment wired up. The snap helper is detached only while it still
        // finds a snap view, the clock is stopped if still subscribed, the host callback is
        // dropped, the adapter is released, and the "jump_position" bus subject is removed.
        super.onDestroy();
        if (null != snapHelper) {
            if (null != snapHelper.findSnapView(customLayourManager)) {
                snapHelper.attachToRecyclerView(null);
            }
            snapHelper = null;
        }

        if (timer != null) {
            if (!timer.isUnsubscribed()) {
                timer.unsubscribe();
            }
            timer = null;
        }

        if (callBack != null) {
            callBack = null;
        }

        adapter.onDestory();
        adapter = null;

        RxBus.get().remove("jump_position");
    }
}
