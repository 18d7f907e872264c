/*
 * Fetches a course's details by id from CourseServer and delivers the ClassDetailsBean to
 * ClassDetailsPresenter through getClassDetailsList. Each goToClassDetails call builds the
 * parameters, replaces the inherited mSubscriber with a new subscriber and starts the request, in
 * that order.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.data.course.model.ClassDetailsBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.ClassDetailsPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

//课程详情
public class ClassDetailsViewModel extends BaseViewModel<JsonResponse<ClassDetailsBean>> {

    private final CourseServer courseServer;
    private ClassDetailsPresenter presenter;
    private BasePresenter basePresenter;

    /**
     * The base presenter is given to every RXSubscriber. The ClassDetailsPresenter only receives
     * results and may be null, in which case results are dropped.
     */
    public ClassDetailsViewModel(Context mContext, BasePresenter basePresenter, ClassDetailsPresenter presenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }

    public void goToClassDetails(String id) {
        HashMap<String, String> map = new HashMap<String, String>();
        // id is a String here and is sent as is; a null id is stored as a null value.
        map.put("id", id);
        mSubscriber = getSub();
        courseServer.goToClassDetails(mSubscriber, map);
    }

    private Subscriber<JsonResponse<ClassDetailsBean>> getSub() {
        return new RXSubscriber<JsonResponse<ClassDetailsBean>, ClassDetailsBean>(basePresenter) {
            @Override
            public void requestNext(ClassDetailsBean classDetailsBean) {
                if (presenter != null) {
                    presenter.getClassDetailsList(classDetailsBean);
                }
            }
        };
    }
}
