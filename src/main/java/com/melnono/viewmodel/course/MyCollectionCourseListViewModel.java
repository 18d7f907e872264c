/*
 * Requests one page of the user's collected courses through CourseServer and passes the resulting
 * list to MyCollectionCourseListPresenter. A call to getMyCollectionCourseList builds the request
 * map, stores a fresh subscriber from getSub in the inherited mSubscriber field, and hands both to
 * the server. The subscriber's requestNext then forwards the received list.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.data.home.model.DiscoveryCourseListBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.MyCollectionCourseListPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 我收藏的课程
 */
public class MyCollectionCourseListViewModel extends BaseViewModel<JsonResponse<List<DiscoveryCourseListBean>>> {
    /**
     * Passed to every RXSubscriber that getSub creates.
     */
    private BasePresenter basePresenter;
    private final CourseServer courseServer;
    private MyCollectionCourseListPresenter myCollectionCourseListPresenter;

    public MyCollectionCourseListViewModel(Context context, BasePresenter basePresenter, MyCollectionCourseListPresenter myCollectionCourseListPresenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(context);
        this.myCollectionCourseListPresenter = myCollectionCourseListPresenter;
        this.mContext = context;
    }

    /**
     * The page value is sent unchanged under the key page, so callers must supply it already
     * formatted as a string.
     */
    public void getMyCollectionCourseList(String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page);
        // Each call overwrites mSubscriber, so the field only refers to the most recent request's
        // subscriber.
        mSubscriber = getSub();
        courseServer.getMyCollectionCourseList(mSubscriber, params);
    }

    public Subscriber<JsonResponse<List<DiscoveryCourseListBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<DiscoveryCourseListBean>>, List<DiscoveryCourseListBean>>(basePresenter) {
            @Override
            public void requestNext(List<DiscoveryCourseListBean> courseCollectionList) {
                // If no list presenter was supplied, the received list is dropped without notice.
                if (null != myCollectionCourseListPresenter) {
                    myCollectionCourseListPresenter.getMyCollectionCourseList(courseCollectionList);
                }
            }
        };
    }

}
