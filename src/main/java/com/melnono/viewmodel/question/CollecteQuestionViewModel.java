/*
 * Posts a collect or uncollect request for one question and then calls back
 * CollecteQuestionPresenter. The constructor builds its own QuestionServer from the Context.
 * collecteQuestion turns three ints into a string form map, stores a fresh subscriber from getSub
 * in the inherited mSubscriber, and passes both to postCollectQuestion. The anonymous RXSubscriber
 * receives basePresenter, and its requestNext is the only place that touches the question
 * presenter.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.CollecteQuestionPresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 收藏-取消收藏题目
 */

public class CollecteQuestionViewModel extends BaseViewModel<JsonResponse<Boolean>> {


    private QuestionServer questionServer;
    /**
     * Passed into the constructor of every RXSubscriber that getSub builds.
     */
    private BasePresenter basePresenter;
    private CollecteQuestionPresenter questionDetailPresenter;

    public CollecteQuestionViewModel(Context context, BasePresenter basePresenter, CollecteQuestionPresenter questionDetailPresenter) {
        this.questionServer = new QuestionServer(context);
        this.basePresenter = basePresenter;
        this.questionDetailPresenter = questionDetailPresenter;
    }

    /**
     * Each int is sent as a decimal string, and operate_type is sent under the key "type". For
     * example, (3, 17, 1) gives {library_id=3, question_id=17, type=1}.
     */
    public void collecteQuestion(int library_id, int question_id, int operate_type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("library_id", String.valueOf(library_id));//题库id
        map.put("question_id", String.valueOf(question_id));//试题id
        map.put("type", String.valueOf(operate_type));
        // Each call builds a new subscriber and stores it before the request starts, so
        // mSubscriber always holds the one for the most recent call.
        mSubscriber = getSub();
        questionServer.postCollectQuestion(mSubscriber, map);
    }

    public Subscriber<JsonResponse<Boolean>> getSub() {
        // The Boolean result is never read. The presenter is told from requestNext, once the
        // request has succeeded.
        return new RXSubscriber<JsonResponse<Boolean>, Boolean>(basePresenter) {
            @Override
            public void requestNext(Boolean aBoolean) {
                // The null check lets this view model be built without a question presenter; in
                // that case a success is simply dropped.
                if (questionDetailPresenter != null)
                    questionDetailPresenter.collectQuestion();
            }
        };
    }
}
