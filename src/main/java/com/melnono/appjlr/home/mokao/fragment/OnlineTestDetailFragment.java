/*
 * Runs one online mock exam screen. setData flattens the paper's parts into one question list,
 * shown one page at a time in a horizontal RecyclerView, adds one tab per part, and starts either
 * a count-up timer or a countdown that hands in by itself when it runs out. Snapping, adapter
 * jumps and "jump_position" bus events update the 1-based question counter and move the tab
 * through jumpToTab, and picking a tab scrolls to that part's first question. getUserAnswer
 * snapshots each question's answers and mark on a worker thread, and the answer-card button and
 * handInAndFinish pass that snapshot to the callback. setData must run after afterCreate, because
 * it uses the views and list bean that initView creates.
 */
package com.melnono.appjlr.home.mokao.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.question.CustomLayourManager;
import com.melnono.appjlr.question.QuestionPaperType;
import com.melnono.appjlr.question.adapter.QuestionAdapter;
import com.melnono.appjlr.question.fragment.QuestionDetailCallBack;
import com.melnono.appjlr.view.MyCalculator;
import com.melnono.common.utils.DateUtils;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.question.model.OnlineTestDetailBean;
import com.melnono.data.question.model.QuestionAnswerBean;
import com.melnono.data.question.model.QuestionBean;
import com.melnono.data.question.model.QuestionListBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OnlineTestDetailFragment extends BaseFragment implements View.OnClickListener,TabLayout.OnTabSelectedListener {
    private TextView mTvTime;
    private TabLayout mTablayout;
    private RecyclerView mRecyList;
    private TextView mTvCurrentQuestion;
    private TextView mTvQuestionCount;
    private MyCalculator mCalculator;

    /**
     * Holds the flattened questions of every part. Its list index is the adapter position, which
     * the doubt mark and getUserAnswer rely on.
     */
    private QuestionListBean mListBean;
    /**
     * Question count of each part, stored at that part's index by setData.
     */
    private ArrayList<Integer> mList;
    private QuestionAdapter mQuestionAdapter;
    private CustomLayourManager mLinearLayoutManager;
    /**
     * Index of the selected tab, kept in step with the scroll position by jumpToTab and the tab
     * callbacks.
     */
    private int mCurrentTab = 0;
    private QuestionDetailCallBack mCallBack;
    private List<QuestionListBean> mParts;
    /**
     * 0 means count up from zero. Any other value counts down to the mock end.
     */
    private int onlineTestType;
    /**
     * Seconds shown by the timer: elapsed time when counting up, remaining time when counting
     * down. The answer sheet receives this value.
     */
    private long time = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_online_test_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        initListener();
    }

    private void initListener() {
        mRootView.findViewById(R.id.iv_back).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_calculator).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_answer_card).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_doubt).setOnClickListener(this);
        mTablayout.addOnTabSelectedListener(this);
        // Bus events carry a zero-based question position. The handler shows it 1-based and
        // clamped, moves the tab, then jumps without animation. The subscription ends at DESTROY.
        RxBus.get().register("jump_position", Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(integer -> {
                    // Example: position 4 shows "5". A position at or past the last item shows the
                    // item count.
                    int i = integer + 1;
                    mTvCurrentQuestion.setText((i >= mLinearLayoutManager.getItemCount() ? mLinearLayoutManager.getItemCount() : i) + "");
                    jumpToTab(i);
                    moveToPosition(integer);
                });
    }

    private void initView() {
        mTvTime = (TextView) mRootView.findViewById(R.id.tv_time);
        mTablayout = (TabLayout) mRootView.findViewById(R.id.tabLayout);
        mRecyList = (RecyclerView) mRootView.findViewById(R.id.recy_list);
        mTvCurrentQuestion = (TextView) mRootView.findViewById(R.id.tv_current_question);
        mTvQuestionCount = (TextView) mRootView.findViewById(R.id.tv_question_count);
        mCalculator = (MyCalculator) mRootView.findViewById(R.id.calculator);

        mListBean = new QuestionListBean();
        mList = new ArrayList<>();
        mLinearLayoutManager = new CustomLayourManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyList.setLayoutManager(mLinearLayoutManager);
        mQuestionAdapter = new QuestionAdapter(getActivity());
        // The snap helper reports the page a fling will land on before it lands, so the counter
        // and tab update early. The target is made 1-based only for display and jumpToTab, and the
        // helper gets back the original zero-based position.
        new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int targetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                targetSnapPosition+=1;
                mTvCurrentQuestion.setText((targetSnapPosition >=
                        mLinearLayoutManager.getItemCount() ? mLinearLayoutManager.getItemCount() : targetSnapPosition) + "");
                jumpToTab(targetSnapPosition);
                return targetSnapPosition - 1;
            }
        }.attachToRecyclerView(mRecyList);
        mRecyList.setAdapter(mQuestionAdapter);
    }

    /**
     * The first tick comes at once and already raises time to 1, so the display starts at one
     * second. At 86399 seconds (23*60*60+59*60+59) it shows "23:59:59" and stops.
     */
    private void startTimer(final TextView textView){
        Observable //设置0延迟，每隔一秒发送一条数据
                .interval(0, 1, TimeUnit.SECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    @Override
                    public void onNext(Long mLong) {
                        time++;
                        if (time<23*60*60+59*60+59){
                            textView.setText(DateUtils.getSecondToTime(time));
                        }else{
                            textView.setText("23:59:59");
                            unsubscribe();
                        }
                    }
                });
    }
    /**
     * Each tick n shows count - n, so a count of 3600 shows 3600, then 3599, and so on. The take
     * window closes after count seconds, and completion hands in without a dialog.
     */
    private void countDown(final TextView textView, final long count) {
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(count, TimeUnit.SECONDS)
                .map(new Func1<Long, Long>() {

                    @Override
                    public Long call(Long aLong) {
                        return count - aLong;
                    }
                })
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {

                    @Override
                    public void onCompleted() {
                        handInAndFinish(false);
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    @Override
                    public void onNext(Long mLong) {
                        // time is overwritten with the remaining seconds, so the answer sheet sees
                        // what is left, not what was spent.
                        time = mLong;
                        textView.setText(DateUtils.getSecondToTime(time));
                    }
                });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            // Leaving the screen hands in with a dialog, unlike the countdown's automatic hand-in.
            handInAndFinish(true);
        } else if (i == R.id.tv_calculator) {
            if (mCalculator.getVisibility() == View.VISIBLE) {
                mCalculator.setVisibility(View.GONE);
            } else {
                mCalculator.setVisibility(View.VISIBLE);
            }

        } else if (i == R.id.tv_answer_card) {
            // Nothing happens until setData has stored the callback. The answers are built off the
            // main thread and delivered on it, together with the current timer value.
            if (mCallBack != null)
                getUserAnswer()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<QuestionAnswerBean>>() {
                            @Override
                            public void onCompleted() {
                                unsubscribe();
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(List<QuestionAnswerBean> questionAnswerBeen) {
                                if (mCallBack != null) {
                                    mCallBack.toAnswerSheet(questionAnswerBeen, time, QuestionPaperType.ONLINETEST);
                                }
                            }
                        });

        } else if (i == R.id.iv_doubt) {
            // The doubt mark goes to the first fully visible question. The pager snaps one page at
            // a time, so this is the page on screen. While it is moving no page is fully visible,
            // and the tap changes nothing.
            int doubtPosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (doubtPosition != RecyclerView.NO_POSITION) {
                // The layout position indexes the flattened list directly, since the adapter shows
                // that same list. A stored 1 becomes 0, and any other value becomes 1.
                QuestionBean bean = mListBean.getQuestion_list().get(doubtPosition);
                bean.setIs_mark(bean.getIs_mark() == 1 ? 0 : 1);
                if (bean.getIs_mark() == 1) {
                    ToastUtils.showShort(mContext, "标记成功");
                } else {
                    ToastUtils.showShort(mContext, "取消标记");
                }
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The timer starts first. For a countdown, its length is the mock end time minus the answer
     * start time, taken as seconds, so 5400 runs for 5400 seconds. The callback is stored last, so
     * answer-card taps and hand-ins before that are dropped.
     */
    public void setData(int onlineTestType, OnlineTestDetailBean data, QuestionDetailCallBack callBack) {
        this.onlineTestType = onlineTestType;
        // mParts is set before tabs are added because adding the first tab to an empty TabLayout
        // selects it. That runs onTabSelected, which reads mParts.
        mParts = data.getParts();
        if (onlineTestType == 0){
            startTimer(mTvTime);
        }else{
            countDown(mTvTime, data.getMock_end_time() - data.getStart_answer_time());
        }
        mListBean.setTitle("在线模考");
        ArrayList<QuestionBean> news = new ArrayList<>();
        for (int i = 0; i < mParts.size(); i++) {
            mTablayout.addTab(mTablayout.newTab().setText(mParts.get(i).getName()));
            List<QuestionBean> parts = mParts.get(i).getQuestion_list();
            news.addAll(parts);
            // The same list object is set on each pass, so the bean ends up holding all parts'
            // questions in part order.
            mListBean.setQuestion_list(news);
            mList.add(i, parts.size());
        }

        // More than three parts make the tab strip scroll instead of sharing the width.
        if (mParts.size() > 3) {
            mTablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTablayout.setTabMode(TabLayout.MODE_FIXED);
        }
        mListBean.setQuestion_num(news.size());
        mTvQuestionCount.setText("/" + mListBean.getQuestion_num());
        // Adapter jumps scroll smoothly and, like the snap helper, pass a 1-based number to
        // jumpToTab.
        mQuestionAdapter.setData(mListBean, QuestionPaperType.ONLINETEST, new QuestionAdapter.QuestionAdapterCallback() {
            @Override
            public void moveToPosition(int position) {
                mRecyList.smoothScrollToPosition(position);
                mTvCurrentQuestion.setText(String.valueOf(position + 1));
                jumpToTab(position+1);
            }

            @Override
            public void handin() {
                handInAndFinish(true);
            }
        });
        mQuestionAdapter.notifyDataSetChanged();
        mCallBack = callBack;
    }

    /**
     * position is a 1-based question number, clamped to the item count. The listener is removed so
     * the selects made here don't run onTabSelected, which would scroll back to the first question
     * of the part.
     */
    private void jumpToTab(int position) {
        if (position >= mLinearLayoutManager.getItemCount()) {
            position = mLinearLayoutManager.getItemCount();
        }
        //判断tablayout是否跳转
        mTablayout.removeOnTabSelectedListener(this);
        int currentStartItem = 0;
        int nextStartItem = 0;
        int tabCount = mTablayout.getTabCount();
        // The loop moves mCurrentTab one tab at a time, comparing the number with the count of
        // questions before the current part. Its bound follows mCurrentTab as it changes. Example:
        // with parts of 5, 5 and 5, tab 0 and position 6, it selects tab 1, then 2, then back to
        // 1.
        for (int i = 0; i <= mCurrentTab; i++) {
            int partStartItem = 0;
            // With no tabs yet, as before setData, the loop ends at once.
            if (mCurrentTab >= tabCount) {
                break;
            }
            for (int j = 0; j < mCurrentTab; j++) {
                partStartItem += mParts.get(j).getQuestion_list().size();
            }
            currentStartItem = partStartItem;
            if (i > 0) {
                nextStartItem += mParts.get(i - 1).getQuestion_list().size();
            }
            if (position > currentStartItem && mCurrentTab < tabCount - 1) {
                mTablayout.getTabAt(mCurrentTab + 1).select();
                mCurrentTab++;
            } else if (position <= currentStartItem && mCurrentTab > 0) {
                if (position <= nextStartItem) {
                    mTablayout.getTabAt(mCurrentTab - 1).select();
                    mCurrentTab--;
                }
            }
        }
        mTablayout.addOnTabSelectedListener(this);
    }

    /**
     * 滚动到指定位置
     */
    public void moveToPosition(int n) {
        // Places item n at the start edge without animation.
        mLinearLayoutManager.scrollToPositionWithOffset(n, 0);
        mLinearLayoutManager.setStackFromEnd(true);
    }

    /**
     * Returns a cold Observable. Each subscription builds a new snapshot on a new thread, emits it
     * once, completes, and is cut off at DESTROY.
     */
    public Observable<List<QuestionAnswerBean>> getUserAnswer() {
        return Observable.create(new Observable.OnSubscribe<List<QuestionAnswerBean>>() {
            @Override
            public void call(Subscriber<? super List<QuestionAnswerBean>> subscriber) {
                List<QuestionAnswerBean> userAnswer = new ArrayList<>();
                for (QuestionBean bean : mListBean.getQuestion_list()) {
                    QuestionAnswerBean questionAnswerBean = new QuestionAnswerBean();
                    questionAnswerBean.setId(bean.getId());
                    questionAnswerBean.setIs_mark(bean.getIs_mark());
                    questionAnswerBean.setParent_id(bean.getParent_id());
                    questionAnswerBean.setSeq(bean.getSeq() + "");
                    // Every entry gets the same counter text: the question number on screen when
                    // the snapshot was built.
                    questionAnswerBean.currentPosition = mTvCurrentQuestion.getText().toString();
                    List<Integer> user_answer = bean.getUser_answer();
                    int noneSize = user_answer.size();
                    // A question with an empty answer list is "none", and any other is "normal".
                    // The answer indexes are copied into an int array in order.
                    if (noneSize == 0) {
                        questionAnswerBean.setStatus("none");
                    } else {
                        questionAnswerBean.setStatus("normal");
                    }
                    int[] answer = new int[noneSize];
                    for (int i = 0; i < noneSize; i++) {
                        answer[i] = user_answer.get(i);
                    }
                    questionAnswerBean.setAnswer(answer);
                    userAnswer.add(questionAnswerBean);
                }
                subscriber.onNext(userAnswer);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY));
    }

    /**
     * showDialog is passed through to the callback. It is true from the back button and the
     * adapter's hand-in, and false when the countdown runs out. Nothing is sent once onDestroy has
     * cleared the callback.
     */
    private void handInAndFinish(boolean showDialog) {
        getUserAnswer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<QuestionAnswerBean>>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<QuestionAnswerBean> questionAnswerBeen) {
                        if (mCallBack != null) {
                            mCallBack.handIn(questionAnswerBeen, showDialog);
                        }
                    }
                });
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        // Jumps to the first question of the chosen part. Example: with parts of 5, 8 and 4, tab 2
        // starts at index 13 and the counter shows "14".
        mCurrentTab = tab.getPosition();
        int partStartItem = 0;
        for (int j = 0; j < mCurrentTab; j++) {
            partStartItem += mParts.get(j).getQuestion_list().size();
        }
        moveToPosition(partStartItem);
        mTvCurrentQuestion.setText("" + (partStartItem + 1));
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting a tab jumps back to the start of its part, as a new selection does, but
        // without the tracking call.
        mCurrentTab = tab.getPosition();
        int partStartItem = 0;
        for (int j = 0; j < mCurrentTab; j++) {
            partStartItem += mParts.get(j).getQuestion_list().size();
        }
        moveToPosition(partStartItem);
        mTvCurrentQuestion.setText((partStartItem + 1) + "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the callback stops late timer or snapshot results from reaching the host.
        if (mCallBack != null) {
            mCallBack = null;
        }
        RxBus.get().remove("jump_position");
    }
}
