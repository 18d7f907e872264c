/*
 * Submits a mock-competition sign-up through QuestionServer and notifies MokaoApplyPresenter once
 * it succeeds. ApplyMokao packs its four values into a string map, installs a new subscriber as
 * mSubscriber and sends both to the server. The response carries no payload, so the subscriber
 * does nothing but signal success.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.MokaoApplyPresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class MokaoApplyViewModel extends BaseViewModel<JsonResponse<Void>> {

    private QuestionServer server;
    private BasePresenter base;
    private MokaoApplyPresenter mokaoApply;

    public MokaoApplyViewModel(Context context, BasePresenter base, MokaoApplyPresenter mokaoApply) {
        server = new QuestionServer(context);
        this.base = base;
        this.mokaoApply = mokaoApply;
    }

    /**
     * 模考竞赛报名
     * @param libraryId
     * @param name
     * @param mobile
     * @param examId
     */
    public void ApplyMokao(int libraryId,String name,String mobile,String examId){
        HashMap<String, String> map = new HashMap<>();
        // library_id is the decimal text of libraryId, so 12 becomes "12". The other three values
        // go in unchanged, and a null is stored as a null value.
        map.put("library_id",String.valueOf(libraryId));
        map.put("real_name",name);
        map.put("mobile",mobile);
        map.put("exam_mock_id",examId);
        mSubscriber = getSub();
        server.applyMokao(mSubscriber,map);
    }

    public Subscriber<JsonResponse<Void>> getSub() {
        return new RXSubscriber<JsonResponse<Void>, Void>(base) {

            // With a Void payload, reaching requestNext is itself the success signal, and the
            // argument holds no data.
            @Override
            public void requestNext(Void aVoid) {
                if (mokaoApply != null){
                    mokaoApply.applySucc();
                }
            }
        };
    }
}
