/*
 * Sends a collect request for a course id to CourseServer and passes the returned
 * CourseCollectBean to CourseCollectPresenter through getCourseCollectStatsu. goToCourseCollect
 * replaces the inherited mSubscriber with a new subscriber on each call and then starts the
 * request, so back-to-back calls each get their own subscriber.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.data.course.model.CourseCollectBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.CourseCollectPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class CourseCollectViewModel extends BaseViewModel<JsonResponse<CourseCollectBean>> {

    private final CourseServer courseServer;
    private CourseCollectPresenter presenter;
    private BasePresenter basePresenter;

    /**
     * The context builds the CourseServer and is also kept in the inherited mContext.
     */
    public CourseCollectViewModel(Context mContext, BasePresenter basePresenter, CourseCollectPresenter presenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }

    public void goToCourseCollect(String id) {
        HashMap<String, String> map = new HashMap<>();
        // Only the id is sent, so the map has one key.
        map.put("id", id);
        mSubscriber = getSub();
        courseServer.goToCourseCollect(mSubscriber, map);
    }

    private Subscriber<JsonResponse<CourseCollectBean>> getSub() {
        return new RXSubscriber<JsonResponse<CourseCollectBean>, CourseCollectBean>(basePresenter) {
            @Override
            public void requestNext(CourseCollectBean courseCollect) {
                if (presenter != null) {
                    // The bean is passed on unchanged; a null presenter drops it.
                    presenter.getCourseCollectStatsu(courseCollect);
                }
            }
        };
    }
}
