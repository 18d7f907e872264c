/*
 * Fetches the question-bank main page data from QuestionServer as a list of QuestionLibraryBean
 * and passes it to QuestionMainPagePresenter. getQuestionMainPageData sends an empty parameter map
 * along with a new subscriber, which is stored in mSubscriber and tied to the shared
 * BasePresenter. The subscriber's requestNext forwards the unwrapped list.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.data.question.model.QuestionLibraryBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.QuestionMainPagePresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class QuestionMainPageViewModel extends BaseViewModel<JsonResponse<List<QuestionLibraryBean>>> {

    private QuestionServer server;
    private BasePresenter base;
    private QuestionMainPagePresenter questionMainPage;

    public QuestionMainPageViewModel(Context context, BasePresenter base, QuestionMainPagePresenter questionMainPage) {
        server = new QuestionServer(context);
        this.base = base;
        this.questionMainPage = questionMainPage;
    }

    /**
     * 获取首页数据
     */
    public void getQuestionMainPageData(){
        // The map is empty, so no filters or paging values are sent.
        HashMap<String, String> map = new HashMap<>();
        // Each call replaces the subscriber held in mSubscriber.
        mSubscriber = getSub();
        server.getQuestionMainPage(mSubscriber,map);
    }

    private Subscriber<JsonResponse<List<QuestionLibraryBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<QuestionLibraryBean>>, List<QuestionLibraryBean>>(base) {

            @Override
            public void requestNext(List<QuestionLibraryBean> questionLibraryBeen) {
                // The list is delivered only if a presenter was supplied.
                if (questionMainPage != null){
                    questionMainPage.getQuestionMainPageData(questionLibraryBeen);
                }
            }
        };
    }
}
