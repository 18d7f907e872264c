/*
 * Fetches the mock-exam online-test label list from QuestionServer and hands the resulting list to
 * MoKaoOnlineTestLabelPresenter. Each request builds a fresh subscriber tied to the shared
 * BasePresenter and stores it in the inherited mSubscriber field. The request then passes that
 * subscriber and the parameter map to the server, and the subscriber's requestNext forwards the
 * unwrapped list.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.data.question.model.MoKaoOnlineTestLabelBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.MoKaoOnlineTestLabelPresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class MoKaoOnlineTestLabelViewModel extends BaseViewModel<JsonResponse<List<MoKaoOnlineTestLabelBean>>> {

    private QuestionServer server;
    private BasePresenter base;
    private MoKaoOnlineTestLabelPresenter presenter;

    public MoKaoOnlineTestLabelViewModel(Context context, BasePresenter base, MoKaoOnlineTestLabelPresenter presenter) {
        server = new QuestionServer(context);
        this.base = base;
        this.presenter = presenter;
    }

    /**
     * 模考在线测试获取试卷标签
     */
    public void getMoKaoOnlineTestLabelList(){
        // The map stays empty, so this request goes out with no parameters.
        HashMap<String, String> map = new HashMap<>();
        // Each call overwrites mSubscriber, so the field only ever refers to the subscriber of the
        // latest request.
        mSubscriber = getSub();
        server.getMoKaoOnlineTestLabelList(mSubscriber, map);

    }

    private Subscriber<JsonResponse<List<MoKaoOnlineTestLabelBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<MoKaoOnlineTestLabelBean>>, List<MoKaoOnlineTestLabelBean>>(base) {

            @Override
            public void requestNext(List<MoKaoOnlineTestLabelBean> bean) {
                // If no presenter was supplied, the list is dropped without error.
                if (presenter != null){
                    presenter.getMoKaoOnlineTestLabelList(bean);
                }
            }
        };
    }
}
