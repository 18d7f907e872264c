/*
 * Requests one page of discovery courses, sorted and filtered by course type and category, and
 * passes the list to DiscoveryCourseListPresenter. getDiscoveryCourseList renames its arguments to
 * the server's keys, builds a new subscriber and passes both to HomeServer.getDiscoveryCourseList.
 * The list comes back through requestNext.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.data.home.model.DiscoveryCourseListBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.DiscoveryCourseListPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class DiscoveryCourseListViewModel extends BaseViewModel<JsonResponse<List<DiscoveryCourseListBean>>> {


    private final HomeServer mServer;
    private BasePresenter basePresenter;
    private DiscoveryCourseListPresenter mDiscoveryCourseListPresenter;

    public DiscoveryCourseListViewModel(Context mContext,
                                           BasePresenter basePresenter,
                                           DiscoveryCourseListPresenter presenter) {
        this.basePresenter = basePresenter;
        mServer = new HomeServer(mContext);
        this.mDiscoveryCourseListPresenter = presenter;
        this.mContext = mContext;
    }

    public void getDiscoveryCourseList(String page, String sort, String type,
                                       String category) {
        HashMap<String, String> params = new HashMap<>();
        // All four values are put unconditionally, nulls included.
        params.put("page", page);
        params.put("sort", sort);
        // The parameter names differ from the keys. type goes out as course_type and category as
        // course_category. For example, type "1" and category "5" become course_type=1 and
        // course_category=5.
        params.put("course_type", type);
        params.put("course_category", category);
        // Each call overwrites the inherited mSubscriber with a new subscriber.
        mSubscriber = getSub();
        mServer.getDiscoveryCourseList(mSubscriber, params);
    }

    private Subscriber<JsonResponse<List<DiscoveryCourseListBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<DiscoveryCourseListBean>>, List<DiscoveryCourseListBean>>(basePresenter) {
            @Override
            public void requestNext(List<DiscoveryCourseListBean> data) {
                // With a null presenter the list is dropped.
                if (mDiscoveryCourseListPresenter != null) mDiscoveryCourseListPresenter.getDiscoveryCourseList(data);
            }
        };
    }
}
