/*
 * Loads the wrong-answer analysis of one test result from QuestionServer and passes it to
 * WrongQuestionAnalysisPresenter. The result arrives as a single QuestionListBean, not a list.
 * getWrongQuestionAnalysis builds a four-entry string map and replaces mSubscriber with a new
 * subscriber tied to the shared BasePresenter. It then sends both to the server, and requestNext
 * forwards the bean.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.data.question.model.QuestionListBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.WrongQuestionAnalysisPresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class WrongQuestionAnalysisViewModel extends BaseViewModel<JsonResponse<QuestionListBean>> {

    private QuestionServer server;
    private BasePresenter base;
    private WrongQuestionAnalysisPresenter presenter;

    public WrongQuestionAnalysisViewModel(Context context, BasePresenter base, WrongQuestionAnalysisPresenter presenter) {
        server = new QuestionServer(context);
        this.base = base;
        this.presenter = presenter;
    }

    /**
     * 错题分析点击全部
     */
    public void getWrongQuestionAnalysis(int libraryId,int testId,String mold,String switchType){
        HashMap<String, String> map = new HashMap<>();
        // The ints are converted to decimal text; for example, libraryId 6 and testId 120 become
        // "6" and "120".
        map.put("library_id",String.valueOf(libraryId));
        map.put("testpaper_result_id",String.valueOf(testId));
        // mold is sent under the key testpaper_type, and switchType goes in as given.
        map.put("testpaper_type",mold);
        map.put("switch_type",switchType);
        mSubscriber = getSub();
        server.getWrongQuestionAnalysis(mSubscriber,map);
    }

    public Subscriber<JsonResponse<QuestionListBean>> getSub() {
        return new RXSubscriber<JsonResponse<QuestionListBean>, QuestionListBean>(base) {

            @Override
            public void requestNext(QuestionListBean bean) {
                // There is no null check on presenter, so it must be set before any response
                // arrives.
                presenter.getWrongQuestionAnalysis(bean);
            }
        };
    }
}
