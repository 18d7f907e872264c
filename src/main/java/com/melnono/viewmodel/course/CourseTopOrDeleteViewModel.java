/*
 * Sends a course id together with a type string to CourseServer.goToCourseTopOrDelete and delivers
 * the CourseTopOrDeleteBean result to a CourseTopOrDeletePresenter. The type string is passed
 * through unchanged, so the caller decides which value is sent. A new subscriber from getSub
 * replaces the inherited mSubscriber on every call and is built around basePresenter.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.data.course.model.CourseTopOrDeleteBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.CourseTopOrDeletePresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class CourseTopOrDeleteViewModel extends BaseViewModel<JsonResponse<CourseTopOrDeleteBean>> {

    private final CourseServer courseServer;
    private BasePresenter basePresenter;
    private CourseTopOrDeletePresenter presenter;

    public CourseTopOrDeleteViewModel(Context mContext, BasePresenter basePresenter, CourseTopOrDeletePresenter presenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }

    /**
     * 置顶或下线
     */
    public void goToCourseTopOrDelete(String id, String type){
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // Both values are stored as given. A null id or type becomes a null map value, since
        // HashMap accepts nulls.
        map.put("type", type);
        mSubscriber = getSub();
        courseServer.goToCourseTopOrDelete(mSubscriber,map);
    }

    private Subscriber<JsonResponse<CourseTopOrDeleteBean>> getSub() {
        return new RXSubscriber<JsonResponse<CourseTopOrDeleteBean>, CourseTopOrDeleteBean>(basePresenter) {
            @Override
            public void requestNext(CourseTopOrDeleteBean data) {
                if (presenter != null) {
                    // Without a presenter the response payload is dropped.
                    presenter.goToCourseTopOrDelete(data);
                }
            }
        };
    }
}
