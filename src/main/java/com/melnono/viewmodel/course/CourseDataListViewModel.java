/*
 * Fetches the list of course data items for one id through CourseServer and hands the parsed list
 * to a CourseDataListPresenter. getCourseDataList puts the id into a parameter map, creates a
 * fresh subscriber with getSub, stores it in the inherited mSubscriber field and passes both to
 * the server. When the response arrives, the subscriber's requestNext forwards the list.
 * basePresenter is given to every subscriber, while the list presenter only receives payloads
 * passed to requestNext.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.data.course.model.CourseDataBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.CourseDataListPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class CourseDataListViewModel extends BaseViewModel<JsonResponse<List<CourseDataBean>>> {

    private final CourseServer courseServer;
    private CourseDataListPresenter mCourseDataListPresenter;
    private BasePresenter basePresenter;

    /**
     * The server is built from the same context that is stored, so it exists before any request
     * method runs.
     */
    public CourseDataListViewModel(Context mContext, BasePresenter basePresenter, CourseDataListPresenter mCourseDataListPresenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.mCourseDataListPresenter = mCourseDataListPresenter;
        this.mContext = mContext;
    }

    /**
     * 获取课程资料列表
     */
    public void getCourseDataList(String id){
        HashMap<String, String> map= new HashMap<>();
        map.put("id", id);
        // Each call replaces mSubscriber, so the field only refers to the subscriber of the latest
        // request.
        mSubscriber = getSub();
        courseServer.getCourseDataList(mSubscriber,map);
    }

    /**
     * Public, so callers can build a subscriber that reports to the same presenters. The second
     * type argument makes requestNext receive the List<CourseDataBean> rather than the
     * JsonResponse wrapper.
     */
    public Subscriber<JsonResponse<List<CourseDataBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<CourseDataBean>>, List<CourseDataBean>>(basePresenter) {
            @Override
            public void requestNext(List<CourseDataBean> data) {
                // A null list presenter drops the result without an error.
                if (mCourseDataListPresenter != null) {
                    mCourseDataListPresenter.getCourseDataList(data);
                }
            }
        };
    }
}
