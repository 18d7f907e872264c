/*
 * Runs a paged course search by keyword and type and passes the results to a
 * DiscoveryCourseListPresenter. It reuses DiscoveryCourseListBean and that presenter rather than
 * types of its own. Each getCourseSearchList call builds a new subscriber and passes it to
 * HomeServer.getCourseSearchList. The subscriber then delivers the list through requestNext.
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

public class CourseSearchListViewModel extends BaseViewModel<JsonResponse<List<DiscoveryCourseListBean>>> {


    private final HomeServer mServer;
    private BasePresenter basePresenter;
    private DiscoveryCourseListPresenter mDiscoveryCourseListPresenter;

    public CourseSearchListViewModel(Context mContext,
                                           BasePresenter basePresenter,
                                           DiscoveryCourseListPresenter presenter) {
        this.basePresenter = basePresenter;
        mServer = new HomeServer(mContext);
        this.mDiscoveryCourseListPresenter = presenter;
        this.mContext = mContext;
    }

    public void getCourseSearchList(String page, String keyword, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page);
        // keyword is always put, even when null or empty. CareerTalkListViewModel, by contrast,
        // omits an empty keyword.
        params.put("keyword", keyword);
        params.put("type", type);
        // The inherited mSubscriber is replaced on each call.
        mSubscriber = getSub();
        mServer.getCourseSearchList(mSubscriber, params);
    }

    private Subscriber<JsonResponse<List<DiscoveryCourseListBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<DiscoveryCourseListBean>>, List<DiscoveryCourseListBean>>(basePresenter) {
            @Override
            public void requestNext(List<DiscoveryCourseListBean> data) {
                // Results go to getDiscoveryCourseList, the same presenter method
                // DiscoveryCourseListViewModel uses. The presenter therefore cannot tell search
                // results from a discovery list by the callback alone.
                if (mDiscoveryCourseListPresenter != null) mDiscoveryCourseListPresenter.getDiscoveryCourseList(data);
            }
        };
    }
}
