/*
 * Loads one page of collected questions for a library and question type, and hands the resulting
 * QuestionBean list to CollecteQuestionDetailPresenter. getCollectedQuestionsDetail builds the
 * query map, stores a new subscriber from getSub in the inherited mSubscriber, and calls
 * getCollecteQuestionDetail on the server. The subscriber forwards the list unchanged, and only
 * when the presenter is non-null. The QuestionServer is created from the Context that is passed to
 * the constructor.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.data.question.model.QuestionBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.CollecteQuestionDetailPresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 已收藏试题详情
 */

public class CollectedQuestionDetailViewModel extends BaseViewModel<JsonResponse<List<QuestionBean>>> {

    private QuestionServer server;
    /**
     * Passed into the constructor of each RXSubscriber made by getSub.
     */
    private BasePresenter base;
    private CollecteQuestionDetailPresenter collectPresenter;

    public CollectedQuestionDetailViewModel(Context context, BasePresenter base, CollecteQuestionDetailPresenter collectPresenter) {
        this.server = new QuestionServer(context);
        this.base = base;
        this.collectPresenter = collectPresenter;
    }

    /**
     * library_id and page are sent as decimal strings, and question_type is sent as given. HashMap
     * accepts null values, so a null type is stored as null. For example, (5, "x", 2) gives
     * {library_id=5, question_type=x, page=2}.
     */
    public void getCollectedQuestionsDetail(int library_id, String question_type, int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("library_id", String.valueOf(library_id));
        map.put("question_type", question_type);
        map.put("page", String.valueOf(page));
        // The subscriber is replaced on every call, so mSubscriber points at the latest request
        // only.
        mSubscriber = getSub();
        server.getCollecteQuestionDetail(mSubscriber, map);
    }

    public Subscriber<JsonResponse<List<QuestionBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<QuestionBean>>, List<QuestionBean>>(base) {
            @Override
            public void requestNext(List<QuestionBean> collectedQuestionLists) {
                // If no presenter was supplied, the loaded list is discarded.
                if (collectPresenter != null)
                    collectPresenter.getColledtedQuestionDetail(collectedQuestionLists);
            }
        };
    }
}
