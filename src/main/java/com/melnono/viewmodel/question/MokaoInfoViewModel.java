/*
 * Requests the details of a single mock exam from QuestionServer and hands the resulting
 * MokaoMatchInfoBean to MokaoInfoPresenter. getMokaoInfo builds a two-entry string map, replaces
 * mSubscriber with a new subscriber bound to the shared BasePresenter, and starts the server call.
 * The subscriber's requestNext unwraps the bean and forwards it.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.data.question.model.MokaoMatchInfoBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.MokaoInfoPresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class MokaoInfoViewModel extends BaseViewModel<JsonResponse<MokaoMatchInfoBean>> {

    private QuestionServer server;
    private BasePresenter base;
    private MokaoInfoPresenter mokaoInfo;

    public MokaoInfoViewModel(Context context, BasePresenter base, MokaoInfoPresenter mokaoInfo) {
        server = new QuestionServer(context);
        this.base = base;
        this.mokaoInfo = mokaoInfo;
    }

    /**
     * 获取模考信息
     * @param libraryId
     * @param examId
     */
    public void getMokaoInfo(int libraryId,String examId){
        HashMap<String, String> map = new HashMap<>();
        // library_id holds the decimal form of libraryId, so 8 becomes "8", and exam_mock_id is
        // the examId string unchanged.
        map.put("library_id",String.valueOf(libraryId));
        map.put("exam_mock_id",examId);
        mSubscriber = getSub();
        server.getMokaoInfo(mSubscriber,map);
    }

    public Subscriber<JsonResponse<MokaoMatchInfoBean>> getSub() {
        return new RXSubscriber<JsonResponse<MokaoMatchInfoBean>, MokaoMatchInfoBean>(base) {

            @Override
            public void requestNext(MokaoMatchInfoBean mokaoMatchInfoBean) {
                // The bean reaches the UI side only if a presenter was supplied.
                if (mokaoInfo != null){
                    mokaoInfo.getMokaoInfo(mokaoMatchInfoBean);
                }
            }
        };
    }
}
