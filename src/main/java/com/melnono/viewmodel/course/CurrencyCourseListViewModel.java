/*
 * Requests one page of courses filtered by category, type and a free flag from
 * CourseServer.getCurrencyCourseList. It passes the resulting list of DiscoveryCourseListBean, a
 * bean type from the home data package, to a CurrencyCourseListPresenter. All four parameters are
 * put into the map on every call. Each request installs a fresh subscriber from getSub in the
 * inherited mSubscriber, and its requestNext forwards the list.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.data.home.model.DiscoveryCourseListBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.CurrencyCourseListPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class CurrencyCourseListViewModel extends BaseViewModel<JsonResponse<List<DiscoveryCourseListBean>>> {

    private final CourseServer courseServer;
    private BasePresenter basePresenter;
    private CurrencyCourseListPresenter presenter;

    public CurrencyCourseListViewModel(Context mContext, BasePresenter basePresenter, CurrencyCourseListPresenter presenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }

    /**
     * 获取公开课列表
     */
    public void getCurrencyCourseList(String courseCategory, String courseType, boolean is_free, String page){
        HashMap<String, String> map = new HashMap<>();
        map.put("course_category", courseCategory);
        map.put("course_type", courseType);
        // The boolean becomes the text "true" or "false"; for example, is_free = false is sent as
        // is_free=false.
        map.put("is_free", String.valueOf(is_free));
        // page is passed as given and is never checked or advanced here, so the caller must supply
        // each page number.
        map.put("page", page);
        mSubscriber = getSub();
        courseServer.getCurrencyCourseList(mSubscriber,map);
    }

    private Subscriber<JsonResponse<List<DiscoveryCourseListBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<DiscoveryCourseListBean>>, List<DiscoveryCourseListBean>>(basePresenter) {
            @Override
            public void requestNext(List<DiscoveryCourseListBean> data) {
                // With no presenter the page of results is discarded.
                if (presenter != null) {
                    presenter.getCurrencyCourseList(data);
                }
            }
        };
    }
}
