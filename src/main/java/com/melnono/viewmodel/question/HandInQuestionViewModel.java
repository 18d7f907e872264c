/*
 * Submits a finished paper and reports the server's result id back to HandInQuestionPresenter.
 * handInQuestion builds a string map of the library id, paper type, start time, an optional paper
 * id and the answers serialized with fastjson. It stores a new subscriber from getSub in the
 * inherited mSubscriber and calls handinQuestion on a QuestionServer built from the Context. On
 * success the subscriber passes only the bean's testpaper_result_id to the presenter.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.melnono.data.question.model.HandInQuestionBean;
import com.melnono.data.question.model.QuestionAnswerBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.HandInQuestionPresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 试卷交卷
 */

public class HandInQuestionViewModel extends BaseViewModel<JsonResponse<HandInQuestionBean>> {

    private QuestionServer server;
    /**
     * Passed into the constructor of every RXSubscriber built by getSub.
     */
    private BasePresenter basePresenter;
    private HandInQuestionPresenter handInQuestionPresenter;

    public HandInQuestionViewModel(Context context, BasePresenter basePresenter, HandInQuestionPresenter handInQuestionPresenter) {
        this.server = new QuestionServer(context);
        this.basePresenter = basePresenter;
        this.handInQuestionPresenter = handInQuestionPresenter;
    }

    /**
     * start_answer_time is sent as a decimal string of the long as received; no conversion of
     * units happens here.
     */
    public void handInQuestion(int library_id, String testpaper_type, long start_answer_time, int paperId, List<QuestionAnswerBean> user_answer_list) {

        // 交卷时需传用户答题情况
        HashMap<String, String> map = new HashMap<>();
        map.put("library_id", String.valueOf(library_id));//题库id
        map.put("testpaper_type", testpaper_type);//试卷type
        map.put("start_answer_time", String.valueOf(start_answer_time));//开始答题时间
        // The paper id is sent only for these four exact, case-sensitive types. Any other type
        // omits testpaper_id, and so does a null type, because the equals calls are made on the
        // literals. For example, "mock" with paperId 12 adds testpaper_id=12.
        if ("normal".equals(testpaper_type) || "specify".equals(testpaper_type) || "daily".equals(testpaper_type) || "mock".equals(testpaper_type)) {
            map.put("testpaper_id", String.valueOf(paperId));//试卷id
        }
        // The answer list is sent as a single JSON text value under one key, not as separate form
        // fields.
        map.put("user_answer_list", JSON.toJSONString(user_answer_list));//用户做的所有的题
        // A new subscriber replaces the one held in mSubscriber before the request starts.
        mSubscriber = getSub();
        server.handinQuestion(mSubscriber, map);
    }

    public Subscriber<JsonResponse<HandInQuestionBean>> getSub() {
        return new RXSubscriber<JsonResponse<HandInQuestionBean>, HandInQuestionBean>(basePresenter) {
            @Override
            public void requestNext(HandInQuestionBean bean) {
                // Only testpaper_result_id is taken from the returned bean; the rest of the bean
                // is not passed on here.
                if (handInQuestionPresenter != null)
                    handInQuestionPresenter.handInQuestion(bean.getTestpaper_result_id());
            }
        };
    }
}
