/*
 * Requests the missed-question details for one answer result and passes the QuestionListBean to
 * FlawSweeperDetailPresenter. getFlawSweeperList builds a three-entry string map, stores a new
 * subscriber from getSub in the inherited mSubscriber, and calls getFlawSweeperDetail on a
 * QuestionServer built from the constructor's Context. The subscriber forwards the bean only when
 * the detail presenter is non-null.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.data.question.model.QuestionListBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.FlawSweeperDetailPresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 查看漏题
 */

public class FlawSweeperViewModel extends BaseViewModel<JsonResponse<QuestionListBean>> {

    private QuestionServer server;
    /**
     * Passed into the constructor of each RXSubscriber created in getSub.
     */
    private BasePresenter basePresenter;
    private FlawSweeperDetailPresenter flawSweeperDetailPresenter;

    public FlawSweeperViewModel(Context context, BasePresenter basePresenter, FlawSweeperDetailPresenter flawSweeperDetailPresenter) {
        this.server = new QuestionServer(context);
        this.basePresenter = basePresenter;
        this.flawSweeperDetailPresenter = flawSweeperDetailPresenter;
    }

    /**
     * The two ints are sent as decimal strings, and testpaper_type is sent as given. For example,
     * (2, "normal", 40) gives {library_id=2, testpaper_type=normal, testpaper_result_id=40}.
     */
    public void getFlawSweeperList(int library_id, String testpaper_type, int testpaper_result_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("library_id", String.valueOf(library_id));//题库id
        map.put("testpaper_type", testpaper_type);//试卷type
        map.put("testpaper_result_id", String.valueOf(testpaper_result_id));//答题结果id
        // Each call stores a new subscriber, replacing the previous one in mSubscriber.
        mSubscriber = getSub();
        server.getFlawSweeperDetail(mSubscriber, map);
    }

    public Subscriber<JsonResponse<QuestionListBean>> getSub() {
        return new RXSubscriber<JsonResponse<QuestionListBean>, QuestionListBean>(basePresenter) {
            @Override
            public void requestNext(QuestionListBean flawSweeperLists) {
                // If no detail presenter was supplied, the result is discarded.
                if (flawSweeperDetailPresenter != null)
                    flawSweeperDetailPresenter.getFlawSweeperDetail(flawSweeperLists);
            }
        };
    }
}
