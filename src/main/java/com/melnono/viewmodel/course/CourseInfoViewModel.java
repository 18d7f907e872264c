/*
 * Requests course information with no parameters and passes the resulting CourseInfoBean to a
 * CourseInfoPresenter. getCourseInfo creates a subscriber through getSub, keeps it in the
 * inherited mSubscriber and hands it to CourseServer.getCourseInfo. requestNext then forwards the
 * bean.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.data.course.model.CourseInfoBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.CourseInfoPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class CourseInfoViewModel extends BaseViewModel<JsonResponse<CourseInfoBean>> {

    private CourseServer mServer;
    private CourseInfoPresenter mCourseInfo;
    private BasePresenter mBase;

    /**
     * The argument order is the info presenter first, then the base presenter, which is the
     * reverse of the other constructors in this package.
     */
    public CourseInfoViewModel(Context context, CourseInfoPresenter mCourseInfo, BasePresenter mBase) {
        this.mServer = new CourseServer(context);
        this.mBase = mBase;
        this.mCourseInfo = mCourseInfo;
    }
    /**
     * 获取课程信息
     */
    public void  getCourseInfo(){
        // The map stays empty, so this method adds no request parameters.
        HashMap<String, String> map = new HashMap<>();
        mSubscriber = getSub();
        mServer.getCourseInfo(mSubscriber,map);

    }


    private Subscriber<JsonResponse<CourseInfoBean>> getSub() {
        return new RXSubscriber<JsonResponse<CourseInfoBean>, CourseInfoBean>(mBase) {
            @Override
            public void requestNext(CourseInfoBean data) {
                // The result is dropped when no CourseInfoPresenter was given.
                if (mCourseInfo != null) {
                    mCourseInfo.getCourseInfo(data);
                }
            }
        };
    }
}
