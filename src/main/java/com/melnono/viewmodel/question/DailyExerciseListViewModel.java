/*
 * Requests a daily-exercise question set and passes the resulting QuestionListBean to
 * DailyExercisePresenter. getDailyExerciseList fills a string map: library ids and types, a fixed
 * JSON screen filter, the paper type and a knowledge-point id. It then stores a new subscriber
 * from getSub in the inherited mSubscriber and calls getDailyExercice on the server. The
 * subscriber forwards the bean only when the presenter is non-null. The QuestionServer is built
 * from the constructor's Context.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.data.question.model.QuestionListBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.DailyExercisePresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 每日一练
 */

public class DailyExerciseListViewModel extends BaseViewModel<JsonResponse<QuestionListBean>> {

    private QuestionServer server;
    /**
     * Passed into the constructor of each RXSubscriber from getSub.
     */
    private BasePresenter basePresenter;
    private DailyExercisePresenter dailyExercisePresenter;

    public DailyExerciseListViewModel(Context context, BasePresenter basePresenter, DailyExercisePresenter dailyExercisePresenter) {
        this.server = new QuestionServer(context);
        this.basePresenter = basePresenter;
        this.dailyExercisePresenter = dailyExercisePresenter;
    }

    /**
     * The parameter names differ from the keys they fill: libraryType goes to library_type,
     * paperId to testpaper_type, and produceCode to knowledge_point_id.
     */
    public void getDailyExerciseList(int library_id, String libraryType, String courseId, String paperId, int produceCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("library_id", String.valueOf(library_id));
        map.put("library_type", libraryType);
        // screen_params is always the JSON text {"province_id":"-1"}. The catch is needed because
        // JSONException is checked; if it were thrown, screen_params would be left out of the map
        // while the request still went ahead.
        try {
            JSONObject obj = new JSONObject();
            obj.put("province_id", "-1");
            map.put("screen_params", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // paperId is a String and is stored as given.
        map.put("testpaper_type", paperId);

        // produceCode is sent as a decimal string. For example, 42 becomes "42".
        map.put("knowledge_point_id", String.valueOf(produceCode));
        // The subscriber is replaced on each call, so mSubscriber tracks only the latest request.
        mSubscriber = getSub();
        server.getDailyExercice(mSubscriber, map);
    }

    public Subscriber<JsonResponse<QuestionListBean>> getSub() {
        return new RXSubscriber<JsonResponse<QuestionListBean>, QuestionListBean>(basePresenter) {
            @Override
            public void requestNext(QuestionListBean dailyExerciseLists) {
                if (dailyExercisePresenter != null)
                    dailyExercisePresenter.getDailyExercise(dailyExerciseLists);
            }
        };
    }
}
