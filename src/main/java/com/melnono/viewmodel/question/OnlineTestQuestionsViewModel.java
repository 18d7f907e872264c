/*
 * Loads the questions of a mock-exam online test from QuestionServer and delivers the resulting
 * OnlineTestDetailBean to OnlineTestQuestionsPresenter. getOnlineTestQuestion puts the library,
 * exam and paper type into a string map and installs a new subscriber bound to the shared
 * BasePresenter as mSubscriber. It then calls the server's detail request, and requestNext
 * forwards the unwrapped bean.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.data.question.model.OnlineTestDetailBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.OnlineTestQuestionsPresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class OnlineTestQuestionsViewModel extends BaseViewModel<JsonResponse<OnlineTestDetailBean>> {

    private QuestionServer server;
    private BasePresenter base;
    private OnlineTestQuestionsPresenter onlineTest;

    public OnlineTestQuestionsViewModel(Context context, BasePresenter base, OnlineTestQuestionsPresenter onlineTest) {
        server = new QuestionServer(context);
        this.base = base;
        this.onlineTest = onlineTest;
    }

    /**
     * 模考在线测试获取题目
     * @param libraryId
     * @param examId
     * @param testpaperType
     */
    public void getOnlineTestQuestion(int libraryId,String examId,String testpaperType){
        HashMap<String, String> map = new HashMap<String, String>();
        // Concatenating with "" gives the same decimal text as String.valueOf, so 7 becomes "7".
        map.put("library_id",libraryId+"");
        map.put("exam_mock_id",examId);
        // examId and testpaperType are stored as given, and a null becomes a null value in the
        // map.
        map.put("testpaper_type",testpaperType);
        mSubscriber = getSub();
        server.getOnLineTestQuestionDetail(mSubscriber,map);
    }

    public Subscriber<JsonResponse<OnlineTestDetailBean>> getSub() {
        return new RXSubscriber<JsonResponse<OnlineTestDetailBean>, OnlineTestDetailBean>(base) {

            @Override
            public void requestNext(OnlineTestDetailBean onlineTestDetailBean) {
                // The bean is passed on only when a presenter is present.
                if (onlineTest != null){
                    onlineTest.getOnlineTestQuestion(onlineTestDetailBean);
                }
            }
        };
    }
}
