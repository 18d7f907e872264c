/*
 * Loads one page of the mock-competition list through QuestionServer and delivers it to
 * MokaoCompetitionListPresenter. getMokaoList turns its arguments into string parameters and
 * creates a new RXSubscriber bound to the shared BasePresenter. It keeps that subscriber in
 * mSubscriber and hands both to the server, and requestNext forwards the list whenever a presenter
 * is set.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.data.question.model.MokaoCompetitionItemBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.MokaoCompetitionListPresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class MokaoCompetitionListViewModel extends BaseViewModel<JsonResponse<List<MokaoCompetitionItemBean>>> {

    private QuestionServer server;
    private BasePresenter base;
    private MokaoCompetitionListPresenter mokaoPresenter;

    public MokaoCompetitionListViewModel(Context context, BasePresenter base, MokaoCompetitionListPresenter mokaoPresenter) {
        server = new QuestionServer(context);
        this.base = base;
        this.mokaoPresenter = mokaoPresenter;
    }

    /**
     * 模考列表
     * @param libraryId
     * @param type
     * @param page
     * @param switchType
     */
    public void getMokaoList(int libraryId,String type,int page,String switchType){
        HashMap<String, String> map = new HashMap<>();
        map.put("library_id",String.valueOf(libraryId));
        // library_type carries the fixed value "all" on every call.
        map.put("library_type","all");
        // page is sent as decimal text, so page 2 becomes "2", while switchType is passed through
        // exactly as given.
        map.put("page",String.valueOf(page));
        map.put("switch_type",switchType);
        // A new subscriber is made for every page and replaces the previous one in mSubscriber.
        mSubscriber = getSub();
        server.getMokaoList(mSubscriber,map);
    }

    public Subscriber<JsonResponse<List<MokaoCompetitionItemBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<MokaoCompetitionItemBean>>, List<MokaoCompetitionItemBean>>(base) {

            @Override
            public void requestNext(List<MokaoCompetitionItemBean> beanList) {
                // A null presenter causes the page to be discarded silently.
                if (mokaoPresenter != null){
                    mokaoPresenter.getMokaoList(beanList);
                }
            }
        };
    }
}
