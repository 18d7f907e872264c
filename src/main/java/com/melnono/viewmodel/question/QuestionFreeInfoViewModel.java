/*
 * Fetches a page of free past-paper entries from QuestionServer and delivers the list of
 * FreeInfoBean to QuestionFreeInfoPresenter. getQuestionFreeInfoList maps its four ints onto
 * request keys, replaces mSubscriber with a fresh subscriber bound to the shared BasePresenter,
 * and starts the request. The subscriber's requestNext forwards the list directly to the
 * presenter.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.data.home.model.FreeInfoBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.QuestionFreeInfoPresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class QuestionFreeInfoViewModel extends BaseViewModel<JsonResponse<List<FreeInfoBean>>> {

    private QuestionServer server;
    private BasePresenter base;
    private QuestionFreeInfoPresenter freeInfoPresenter;

    public QuestionFreeInfoViewModel(Context context, BasePresenter basePresenter, QuestionFreeInfoPresenter freeInfoPresenter) {
        this.server = new QuestionServer(context);
        this.base = basePresenter;
        this.freeInfoPresenter = freeInfoPresenter;
    }

    /**
     * 获取免费真题列表
     * @param subject
     * @param title
     * @param category
     * @param page
     */
    public void getQuestionFreeInfoList(int subject,int title,int category, int page){
        HashMap<String, String> map = new HashMap<>();
        // subject goes under the key id, title under rank_one_id and category under rank_two_id.
        // Each is sent as decimal text, so title 3 becomes "3".
        map.put("id",String.valueOf(subject));
        // page is sent as decimal text as well, so page 1 becomes "1".
        map.put("page",String.valueOf(page));
        map.put("rank_one_id",String.valueOf(title));
        map.put("rank_two_id",String.valueOf(category));
        mSubscriber = getSub();
        server.getQuestionFreeInfo(mSubscriber,map);

    }

    private Subscriber<JsonResponse<List<FreeInfoBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<FreeInfoBean>>, List<FreeInfoBean>>(base) {

            @Override
            public void requestNext(List<FreeInfoBean> courseListBeen) {
                // There is no null check here, so freeInfoPresenter must be non-null by the time a
                // response arrives.
                freeInfoPresenter.getFreeInfoList(courseListBeen);
            }
        };
    }
}
