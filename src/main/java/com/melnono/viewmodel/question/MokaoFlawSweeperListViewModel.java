/*
 * Fetches one page of MokaoFlawSweeperBean entries for a given library and paper type from
 * QuestionServer and passes them to MokaoFlawSweeperListPresenter. The request method builds a
 * string parameter map, installs a fresh subscriber tied to the shared BasePresenter in
 * mSubscriber, and hands both to the server. The subscriber's requestNext forwards the list only
 * when a presenter exists.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.melnono.data.question.model.MokaoFlawSweeperBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.MokaoFlawSweeperListPresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class MokaoFlawSweeperListViewModel extends BaseViewModel<JsonResponse<List<MokaoFlawSweeperBean>>> {

    private QuestionServer server;
    private MokaoFlawSweeperListPresenter presenter;
    private BasePresenter base;

    public MokaoFlawSweeperListViewModel(Context context, BasePresenter base, MokaoFlawSweeperListPresenter presenter) {
        server = new QuestionServer(context);
        this.presenter = presenter;
        this.base = base;
    }

    /**
     * 获取清除错误记录的真题列表
     */
    public void getMokaoFlawSweeperList(int libraryId, String testpaper_type, int page){
        HashMap<String, String> map = new HashMap<>();
        // The ints are converted to decimal text; for example, libraryId 5 and page 3 become "5"
        // and "3".
        map.put("library_id", String.valueOf(libraryId));
        // testpaper_type is the caller's string as given, and a null is stored as a null value.
        map.put("testpaper_type", testpaper_type);
        map.put("page", String.valueOf(page));
        mSubscriber = getSub();
        server.getMokaoFlawSweeperList(mSubscriber, map);
    }

    private Subscriber<JsonResponse<List<MokaoFlawSweeperBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<MokaoFlawSweeperBean>>, List<MokaoFlawSweeperBean>>(base) {
            @Override
            public void requestNext(List<MokaoFlawSweeperBean> bean) {
                // Without a presenter, the response is ignored.
                if (presenter != null){
                    presenter.getFlawSweeperList(bean);
                }
            }
        };
    }
}
