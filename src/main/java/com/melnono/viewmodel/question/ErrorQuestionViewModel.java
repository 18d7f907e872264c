/*
 * Loads one page of wrong-answer questions for a library and paper type and hands the
 * ErrorQuestionBean list to ErrorQuestionListPresenter. The constructor stores both presenters and
 * creates a QuestionServer from the Context. getErrorQuestion fills a map, stores a fresh
 * subscriber from getSub in the inherited mSubscriber, and calls getErrorQuestionList on the
 * server. The anonymous RXSubscriber receives the base presenter and forwards results only when
 * the list presenter is non-null.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.data.question.model.ErrorQuestionBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.ErrorQuestionListPresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 错题列表
 */

public class ErrorQuestionViewModel extends BaseViewModel<JsonResponse<List<ErrorQuestionBean>>> {


    private QuestionServer questionServer;
    /**
     * Passed into the constructor of every RXSubscriber made by getSub.
     */
    private BasePresenter presenter;
    private ErrorQuestionListPresenter errorQuestionListPresenter;

    public ErrorQuestionViewModel(Context context,BasePresenter presenter, ErrorQuestionListPresenter errorQuestionListPresenter) {
        this.presenter=presenter;
        this.errorQuestionListPresenter=errorQuestionListPresenter;
        questionServer=new QuestionServer(context);
    }

    /**
     * libraryId is stored as given. The other two values go through string concatenation, so a
     * null warmUpTest is sent as the text "null". For example, ("4", "daily", 3) gives
     * {library_id=4, testpaper_type=daily, page=3}.
     */
    public void getErrorQuestion(String libraryId, String warmUpTest, int page) {
        HashMap hashMap=new HashMap();
        hashMap.put("library_id",libraryId);
        hashMap.put("testpaper_type",""+warmUpTest);
        hashMap.put("page",""+page);
        // A new subscriber is stored for each request, so mSubscriber always refers to the latest
        // one.
        mSubscriber=getSub();
        questionServer.getErrorQuestionList(mSubscriber,hashMap);
    }

    public Subscriber<JsonResponse<List<ErrorQuestionBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<ErrorQuestionBean>>, List<ErrorQuestionBean>>(presenter) {
            @Override
            public void requestNext(List<ErrorQuestionBean> errorQuestionBeanList) {
                // Without a list presenter, the loaded page is dropped.
                if (errorQuestionListPresenter!=null)
                    errorQuestionListPresenter.getErrorQuestionList(errorQuestionBeanList);
            }
        };
    }

}
