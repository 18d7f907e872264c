/*
 * Sends a class id to CourseServer.goToCourseJiZan and passes the returned CourseJiZanBean to a
 * CourseJiZanPresenter. The public method is named goToClassDetails, but the server call and the
 * presenter callback it triggers are both goToCourseJiZan. Each call builds a fresh subscriber
 * with getSub and stores it in the inherited mSubscriber before the request starts.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.data.course.model.CourseJiZanBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.CourseJiZanPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class CourseJiZanViewModel extends BaseViewModel<JsonResponse<CourseJiZanBean>>{

    private final CourseServer courseServer;
    private BasePresenter basePresenter;
    private CourseJiZanPresenter presenter;

    public CourseJiZanViewModel(Context mContext, BasePresenter basePresenter, CourseJiZanPresenter presenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }

    /**
     * 去班级主页
     */
    public void goToClassDetails(String classId){

        HashMap<String, String> map = new HashMap<>();
        // The parameter key is class_id, not id as in most other requests of this package.
        map.put("class_id", classId);
        mSubscriber = getSub();
        courseServer.goToCourseJiZan(mSubscriber,map);
    }

    private Subscriber<JsonResponse<CourseJiZanBean>> getSub() {
        return new RXSubscriber<JsonResponse<CourseJiZanBean>, CourseJiZanBean>(basePresenter) {
            @Override
            public void requestNext(CourseJiZanBean data) {
                if (presenter != null) {
                    // This line is reached only when a presenter exists. Otherwise the bean is
                    // ignored.
                    presenter.goToCourseJiZan(data);
                }
            }
        };
    }
}
