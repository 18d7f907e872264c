/*
 * Requests the details of one course by course id, with an optional exam type and oid, and passes
 * the InstructCourseDetailsBean to a GetInstructCourseDetailsPresenter. getInstructCourseDetails
 * builds the parameter map, installs a new subscriber in the inherited mSubscriber and hands both
 * to CourseServer.getInstructCourseDetails. The subscriber's requestNext forwards the bean.
 */
package com.melnono.viewmodel.course;

import android.content.Context;
import android.text.TextUtils;

import com.melnono.data.course.model.InstructCourseDetailsBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.GetInstructCourseDetailsPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class GetInstructCourseDetailsViewModel extends BaseViewModel<JsonResponse<InstructCourseDetailsBean>> {

    private final CourseServer courseServer;
    private BasePresenter basePresenter;
    private GetInstructCourseDetailsPresenter presenter;

    public GetInstructCourseDetailsViewModel(Context mContext, BasePresenter basePresenter, GetInstructCourseDetailsPresenter presenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }

    /**
     * 获取讲义课程详情
     */
    public void getInstructCourseDetails(String courseId, String examType, int oid){
        // This is a raw HashMap, so the compiler does not check that the keys and values put into
        // it are strings.
        HashMap map = new HashMap();
        map.put("course_id", courseId);
        // exam_type is omitted when it is null or "".
        if(!TextUtils.isEmpty(examType)){
            map.put("exam_type", examType);
        }
        // Only -1 marks an absent oid; any other value, including 0 or other negatives, is sent.
        // For example, oid 42 becomes "42" through string concatenation.
        if(oid != -1){
            map.put("oid", "" + oid);
        }
        mSubscriber = getSub();
        courseServer.getInstructCourseDetails(mSubscriber,map);
    }

    private Subscriber<JsonResponse<InstructCourseDetailsBean>> getSub() {
        return new RXSubscriber<JsonResponse<InstructCourseDetailsBean>, InstructCourseDetailsBean>(basePresenter) {
            @Override
            public void requestNext(InstructCourseDetailsBean data) {
                // The details are dropped when no presenter was given.
                if (presenter != null) {
                    presenter.getInstructCourseDetails(data);
                }
            }
        };
    }
}
