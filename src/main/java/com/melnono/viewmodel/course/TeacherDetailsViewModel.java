/*
 * Loads one page of a teacher's details for a given teacher id through CourseServer and forwards
 * the TeacherDetailsBean to TeacherDetailsPresenter. getTeacherDetails builds the request map,
 * stores a new subscriber from getSub in mSubscriber, and passes both to the server.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.data.course.model.TeacherDetailsBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.TeacherDetailsPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 老师讲授过的课程
 */
public class TeacherDetailsViewModel extends BaseViewModel<JsonResponse<TeacherDetailsBean>> {
    private BasePresenter basePresenter;
    private final CourseServer courseServer;
    private TeacherDetailsPresenter presenter;

    public TeacherDetailsViewModel(Context mContext, BasePresenter basePresenter, TeacherDetailsPresenter presenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }

    public void getTeacherDetails(String id, String page) {
        HashMap<String, String> params = new HashMap<>();
        // Both id and page are sent as the given strings, with no check for null or empty values.
        params.put("id", id);
        params.put("page", page);
        // Each call replaces the previous subscriber held in the inherited field.
        mSubscriber = getSub();
        courseServer.getTeacherDetails(mSubscriber, params);
    }

    private Subscriber<JsonResponse<TeacherDetailsBean>> getSub() {
        return new RXSubscriber<JsonResponse<TeacherDetailsBean>, TeacherDetailsBean>(basePresenter) {
            @Override
            public void requestNext(TeacherDetailsBean teacherDetailsBean) {
                // When the presenter is null, the loaded details are discarded.
                if (presenter != null) {
                    presenter.getTeacherDetails(teacherDetailsBean);
                }
            }
        };
    }
}
