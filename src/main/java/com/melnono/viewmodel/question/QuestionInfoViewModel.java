/*
 * Requests a QuestionInfoBean from QuestionServer with no parameters and passes it to
 * QuestionInfoPresenter. getQuestionInfo installs a new subscriber in mSubscriber and calls the
 * server, and requestNext forwards the unwrapped bean.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.data.question.model.QuestionInfoBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.QuestionInfoPresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class QuestionInfoViewModel extends BaseViewModel<JsonResponse<QuestionInfoBean>> {

    /**
     * This BasePresenter is the one handed to every RXSubscriber this class creates.
     */
    private BasePresenter presenter;
    private QuestionInfoPresenter questionInfoPresenter;
    private QuestionServer questionServer;

    public QuestionInfoViewModel(Context context, BasePresenter presenter, QuestionInfoPresenter questionInfoPresenter) {
        this.presenter = presenter;
        this.questionInfoPresenter = questionInfoPresenter;
        questionServer = new QuestionServer(context);
    }

    /**
     * 获取用户信息
     */
    public void getQuestionInfo(){
        HashMap<String, String> map = new HashMap<>();
        // The parameter map is empty, so the request depends on no caller input.
        mSubscriber = getSub();
        questionServer.getQuestionInfo(mSubscriber,map);
    }

    public Subscriber<JsonResponse<QuestionInfoBean>> getSub() {
        return new RXSubscriber<JsonResponse<QuestionInfoBean>, QuestionInfoBean>(presenter) {

            @Override
            public void requestNext(QuestionInfoBean questionInfoBean) {
                // If the presenter is null, the bean is discarded without error.
                if (questionInfoPresenter != null){
                    questionInfoPresenter.getQuestionInfo(questionInfoBean);
                }
            }
        };
    }
}
