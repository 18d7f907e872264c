/*
 * Loads the details of a single course by id and delivers the CourseDetailsBean to a
 * CourseDetailsPresenter. The request method puts the id into a parameter map, installs a new
 * subscriber from getSub as the inherited mSubscriber and hands both to
 * CourseServer.getCourseDetailsInfo. When the response arrives, requestNext forwards the payload.
 * basePresenter is passed to every subscriber it creates.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.data.course.model.CourseDetailsBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.CourseDetailsPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class CourseDetailsViewModel extends BaseViewModel<JsonResponse<CourseDetailsBean>>{

    private final CourseServer courseServer;
    private BasePresenter basePresenter;
    private CourseDetailsPresenter presenter;

    public CourseDetailsViewModel(Context mContext, BasePresenter basePresenter, CourseDetailsPresenter presenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }

    /**
     * 获取课程详情接口
     */
    public void getCourseDetailsInfo(String id){
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // A new subscriber is made per call, so mSubscriber no longer refers to the previous one.
        mSubscriber = getSub();
        courseServer.getCourseDetailsInfo(mSubscriber,map);
    }

    private Subscriber<JsonResponse<CourseDetailsBean>> getSub() {
        // requestNext receives the CourseDetailsBean, which is the second type argument, not the
        // JsonResponse wrapper.
        return new RXSubscriber<JsonResponse<CourseDetailsBean>, CourseDetailsBean>(basePresenter) {
            @Override
            public void requestNext(CourseDetailsBean data) {
                // With no presenter the payload is discarded.
                if (presenter != null) {
                    presenter.getCourseDetailsInfo(data);
                }
            }
        };
    }
}
