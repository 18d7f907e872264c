/*
 * Loads one page of QuestionListBean entries and hands it to QuestionListPresenter. It goes
 * through HomeServer's getDiscoveryCourseList rather than QuestionServer. getQuestionList puts the
 * page into the map, replaces mSubscriber with a fresh subscriber bound to the shared
 * BasePresenter, and starts the call. requestNext forwards the unwrapped list.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.data.question.model.QuestionListBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.QuestionListPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class QuestionListViewModel extends BaseViewModel<JsonResponse<List<QuestionListBean>>> {

    /**
     * The server is created once in the constructor and is final, so every page request goes
     * through the same HomeServer instance.
     */
    private final HomeServer mServer;
    private BasePresenter basePresenter;
    private QuestionListPresenter mQuestionListPresenter;

    public QuestionListViewModel(Context mContext, BasePresenter basePresenter, QuestionListPresenter mQuestionListPresenter) {
        this.basePresenter = basePresenter;
        mServer = new HomeServer(mContext);
        this.mQuestionListPresenter = mQuestionListPresenter;
        // The context is also stored in the inherited mContext field.
        this.mContext = mContext;
    }
    public void getQuestionList(String page) {
        HashMap<String, String> map = new HashMap<>();
        // page is already a string and goes in unconverted, so the caller supplies the exact text,
        // for example "2".
        map.put("page",page);
        mSubscriber = getSub();
        mServer.getDiscoveryCourseList(mSubscriber, map);
    }

    public Subscriber<JsonResponse<List<QuestionListBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<QuestionListBean>>, List<QuestionListBean>>(basePresenter) {

            @Override
            public void requestNext(List<QuestionListBean> questionListBeen) {
                // A null presenter causes the page to be ignored.
                if (mQuestionListPresenter != null){
                    mQuestionListPresenter.getQuestionList(questionListBeen);
                }
            }
        };
    }
}
