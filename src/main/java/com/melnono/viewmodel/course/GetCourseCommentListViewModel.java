/*
 * Loads comments for a teacher and class, optionally with a comment id, and delivers the
 * CourseCommentBean to a GetCourseCommentListPresenter. The request map is built, a new subscriber
 * from getSub is stored in the inherited mSubscriber, and CourseServer.getCourseCommentList runs
 * the call. The response type is a single bean, not a list.
 */
package com.melnono.viewmodel.course;

import android.content.Context;
import android.text.TextUtils;

import com.melnono.data.course.model.CourseCommentBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.GetCourseCommentListPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class GetCourseCommentListViewModel extends BaseViewModel<JsonResponse<CourseCommentBean>> {

    private final CourseServer courseServer;
    private BasePresenter basePresenter;
    private GetCourseCommentListPresenter presenter;

    public GetCourseCommentListViewModel(Context mContext, BasePresenter basePresenter, GetCourseCommentListPresenter presenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }

    /**
     * 获取评论列表
     */
    public void getCourseCommentList(String commentId, String teacherId, String classId){
        HashMap<String, String> map = new HashMap<>();
        // comment_id is only sent when the caller gives a non-empty value. Both null and "" leave
        // it out.
        if(!TextUtils.isEmpty(commentId)){
            map.put("comment_id", commentId);
        }
        // teacher_id and class_id are always put into the map, even when null, because HashMap
        // permits null values.
        map.put("teacher_id", teacherId);
        map.put("class_id",classId);
        mSubscriber = getSub();
        courseServer.getCourseCommentList(mSubscriber,map);
    }

    private Subscriber<JsonResponse<CourseCommentBean>> getSub() {
        return new RXSubscriber<JsonResponse<CourseCommentBean>, CourseCommentBean>(basePresenter) {
            @Override
            public void requestNext(CourseCommentBean data) {
                if (presenter != null) {
                    // With no presenter the bean is ignored.
                    presenter.getCourseCommentList(data);
                }
            }
        };
    }
}
