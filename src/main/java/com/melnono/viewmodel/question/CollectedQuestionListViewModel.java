/*
 * Fetches one page of a library's collected questions and passes the CollectedQuestionBean list to
 * CollectedQuestionListPresenter. The constructor creates a QuestionServer from the Context.
 * getCollectedQuestionList builds a two-entry string map, stores a new subscriber from getSub in
 * the inherited mSubscriber, and starts getCollectedQuestionList on the server. The anonymous
 * RXSubscriber gets the base presenter, and its requestNext hands the list straight to the list
 * presenter.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.data.question.model.CollectedQuestionBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.CollectedQuestionListPresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 已收藏试题列表
 */

public class CollectedQuestionListViewModel extends BaseViewModel<JsonResponse<List<CollectedQuestionBean>>> {

    private QuestionServer server;
    /**
     * Passed into the constructor of every RXSubscriber built in getSub.
     */
    private BasePresenter base;
    private CollectedQuestionListPresenter listPresenter;

    public CollectedQuestionListViewModel(Context context, BasePresenter base, CollectedQuestionListPresenter listPresenter) {
        this.server = new QuestionServer(context);
        this.base = base;
        this.listPresenter = listPresenter;
    }

    /**
     * Both ints become decimal strings. For example, library 8 and page 1 give {library_id=8,
     * page=1}.
     */
    public void getCollectedQuestionList(int library_id, int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("library_id", String.valueOf(library_id));
        map.put("page", String.valueOf(page));
        // A new subscriber is stored per request, replacing whatever mSubscriber held before.
        mSubscriber = getSub();
        server.getCollectedQuestionList(mSubscriber, map);
    }

    public Subscriber<JsonResponse<List<CollectedQuestionBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<CollectedQuestionBean>>, List<CollectedQuestionBean>>(base) {
            @Override
            public void requestNext(List<CollectedQuestionBean> collectedQuestionLists) {
                // The list reaches the presenter as delivered, with no filtering or copying here.
                listPresenter.getCollectedQuestionList(collectedQuestionLists);
            }
        };
    }
}
