/*
 * Shows an answer card: a five-column grid of the questions in a paper, a running timer and a
 * hand-in button. The host must call setData before the view is created, because initView reads
 * the list, the paper type and the starting position at that point. The timer counts up once a
 * second on the main thread, starting from the time passed in. Tapping a cell posts its index on
 * RxBus as "jump_position" and pops this fragment off the back stack, while hand-in passes the
 * list to the callback.
 */
package com.melnono.appjlr.question.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.question.QuestionPaperType;
import com.melnono.appjlr.question.adapter.AnswerCardAdapter;
import com.melnono.common.utils.DateUtils;
import com.melnono.common.utils.RxBus;
import com.melnono.data.question.model.QuestionAnswerBean;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 答题卡
 */

public class AnswerCardFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private TextView mTvTime, mTvTitle, mTvQuestionCount, mTvCurrentQuestion, mTvHandin;
    private RecyclerView mAnswercardList;
    private AnswerCardAdapter mAnswerCardAdapter;
    private QuestionPaperType mType;
    /**
     * Text shown as the current question. setData replaces it with currentPosition of the first
     * bean.
     */
    private String current = "1";
    private List<QuestionAnswerBean> mAnswerBeanList = new ArrayList<>();
    private QuestionDetailCallBack mCallBack;
    /**
     * Elapsed seconds. setData seeds it and each timer tick adds one, so the display carries on
     * from the count the caller passed in.
     */
    private long time = 0;

    public AnswerCardFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_answercard;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
          initView();
          initListener();
    }

    private void initListener() {
           mRootView.findViewById(R.id.iv_back).setOnClickListener(this);
           mTvHandin.setOnClickListener(this);
           mAnswerCardAdapter.setOnItemClickListener(this);
    }

    private void initView() {
         mTvTime = (TextView) mRootView.findViewById(R.id.tv_time);
         mTvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
         mTvQuestionCount = (TextView) mRootView.findViewById(R.id.tv_question_count);
         mTvCurrentQuestion = (TextView) mRootView.findViewById(R.id.tv_current_question);
         mAnswercardList = (RecyclerView) mRootView.findViewById(R.id.rv_answercard);

        mTvHandin = (TextView) mRootView.findViewById(R.id.tv_handin);
        mAnswercardList.setLayoutManager(new GridLayoutManager(mContext, 5));
        mAnswerCardAdapter = new AnswerCardAdapter(R.layout.item_answercard_view, mType);
        mAnswercardList.setAdapter(mAnswerCardAdapter);
        // The adapter gets the list set by setData. If setData was not called, it gets the empty
        // list created when the field was initialised.
        mAnswerCardAdapter.setNewData(mAnswerBeanList);
        mAnswerCardAdapter.notifyDataSetChanged();
        mTvCurrentQuestion.setText(current);
        // Shown after the current position, e.g. "3" beside "/20" for a 20-question paper. Only
        // the three types below set a title; any other type keeps the layout's own text.
        mTvQuestionCount.setText("/"+mAnswerBeanList.size());
        if (mType == QuestionPaperType.DAILY) {
            mTvTitle.setText("每日一练");
        } else if (mType == QuestionPaperType.ONLINETEST) {
            mTvTitle.setText("在线模考");
        } else if (mType == QuestionPaperType.SPECIFY) {
            mTvTitle.setText("专项练习");
        }
        //弱项清零和错题解析无用时间
        if (mType == QuestionPaperType.FLAWSWEEPER || mType == QuestionPaperType.WRONG_ANALYSIS) {
            mTvTime.setVisibility(View.GONE);
            mTvHandin.setVisibility(View.GONE);
        } else {
            mTvTime.setVisibility(View.VISIBLE);
            mTvHandin.setVisibility(View.VISIBLE);
            countDown(mTvTime);
            mTvHandin.setText("交卷并查看");
        }
    }
    private void countDown(final TextView textView) {
        // interval emits once at once and then every second. bindUntilEvent ends the subscription
        // when the fragment is destroyed, and observeOn delivers ticks on the main thread so the
        // TextView can be updated.
        Observable.interval(0, 1, TimeUnit.SECONDS).compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Long aLong) {
                time++;
                if (mType == QuestionPaperType.ONLINETEST) {
                    // Online tests show hours and stop at a one-day cap; other types show minutes
                    // and seconds and stop at one hour. E.g. a seeded time of 3598 becomes 3599 on
                    // the first tick, fails 3599 < 3599, so "59:59" is shown and the timer stops.
                    if (time < 24*60*60 - 1) {
                        textView.setText(DateUtils.getSecondToTime(time));
                    } else {
                        textView.setText("23:59:59");
                        unsubscribe();
                    }
                } else {
                    if (time < 60 * 60 -1) {
                        textView.setText(DateUtils.getMinAndSec(time));
                    } else {
                        textView.setText("59:59");
                        unsubscribe();
                    }

                }
            }
        });
    }
    /**
     * Call this before the fragment's view is created. A null or empty list keeps the current list
     * and position, and a null callback keeps the previous one. Type and time are overwritten on
     * every call.
     */
    public void setData(List<QuestionAnswerBean> list, QuestionPaperType mType,  long time, QuestionDetailCallBack callBack) {
        if (list != null && list.size() > 0) {
            // A new list is built, so adding or removing items in the caller's list later does not
            // change the card.
            mAnswerBeanList = new ArrayList<>();
            mAnswerBeanList.addAll(list);
            current = mAnswerBeanList.size() == 0 ? "1" : mAnswerBeanList.get(0).currentPosition;
        }
        this.mType = mType;
        if (callBack != null) {
            mCallBack = callBack;
        }
        this.time = time;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                // Goes back to the previous screen without handing in.
                mActivity.getSupportFragmentManager().popBackStackImmediate();
            }
            break;
            case R.id.tv_handin: {
                // Hands the card's list to the callback supplied through setData.
                mCallBack.handIn(mAnswerBeanList, true);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The adapter index is posted on the "jump_position" topic so a subscriber can move to
        // that question, then this card is closed.
        RxBus.get().post("jump_position", i);
        mActivity.getSupportFragmentManager().popBackStackImmediate();
    }
}
