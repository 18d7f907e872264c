/*
 * Retrieves a ranking board from QuestionServer and passes the MokaoRankingBean to
 * MokaoRankingPresenter. getMokaoRanking converts its three int arguments to strings, stores a
 * fresh subscriber tied to the shared BasePresenter in mSubscriber, and sends both to the server.
 * When the response arrives, requestNext forwards the unwrapped bean.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.data.question.model.MokaoRankingBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.MokaoRankingPresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class MokaoRankingViewModel extends BaseViewModel<JsonResponse<MokaoRankingBean>> {

    private QuestionServer server;
    private BasePresenter base;
    private MokaoRankingPresenter mokaoRanking;


    public MokaoRankingViewModel(Context context, BasePresenter base, MokaoRankingPresenter mokaoRanking) {
        server = new QuestionServer(context);
        this.base = base;
        this.mokaoRanking = mokaoRanking;
    }

    /**
     * 获取排行榜
     * @param libraryId
     * @param type
     * @param paperId
     */
    public void getMokaoRanking(int libraryId, int type, int paperId){
        HashMap<String, String> map = new HashMap<>();
        // Each int is sent as decimal text; for example, type 1 and paperId 304 become "1" and
        // "304".
        map.put("library_id",String.valueOf(libraryId));
        map.put("ranking_type",String.valueOf(type));
        // paperId is sent under the key testpaper_result_id, so it has to be a test-result id.
        map.put("testpaper_result_id",String.valueOf(paperId));
        mSubscriber = getSub();
        server.getMokaoRanking(mSubscriber,map);
    }

    public Subscriber<JsonResponse<MokaoRankingBean>> getSub() {
        return new RXSubscriber<JsonResponse<MokaoRankingBean>, MokaoRankingBean>(base) {

            @Override
            public void requestNext(MokaoRankingBean bean) {
                // A missing presenter causes the ranking to be dropped silently.
                if(mokaoRanking != null){
                    mokaoRanking.getMokaoRanking(bean);
                }
            }
        };
    }
}
