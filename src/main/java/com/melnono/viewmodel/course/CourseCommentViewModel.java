/*
 * Submits a rating and comment for a teacher and class through CourseServer and tells
 * CourseCommentPresenter when the server replies with an empty body. goToCourseComment fills four
 * parameters, sets the inherited mSubscriber to a new subscriber and starts the request.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.CourseCommentPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class CourseCommentViewModel extends BaseViewModel<JsonResponse<Void>>  {

    private final CourseServer courseServer;
    private CourseCommentPresenter presenter;
    private BasePresenter basePresenter;

    public CourseCommentViewModel(Context mContext, BasePresenter basePresenter, CourseCommentPresenter presenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }
    public  void goToCourseComment(String teacher_id,String class_id,String score,String comment){
        HashMap<String, String> map = new HashMap<>();
        // All four values are put unconditionally as Strings, so the caller formats score
        // beforehand, for example as "5". Null values are kept as null entries.
        map.put("teacher_id",teacher_id);
        map.put("class_id",class_id);
        map.put("score",score);
        map.put("comment",comment);

        mSubscriber = getSub();
        courseServer.goToCourseComment(mSubscriber, map);

    }

    /**
     * Public, and each call returns a new subscriber.
     */
    public Subscriber<JsonResponse<Void>> getSub() {
        return new RXSubscriber<JsonResponse<Void>, Void>(basePresenter) {
            @Override
            public void requestNext(Void aVoid) {
                if (presenter!=null){
                    presenter.goToCourseComment();
                }
            }
        };
    }
}
