/*
 * Fetches a course's online information from CourseServer's goToClassOnline and passes the
 * ClassMessageBean to ClassOnlinePresenter. goToClassDetails takes an int id, so callers pass a
 * number rather than text. It replaces the inherited mSubscriber and then starts the request.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.data.course.model.ClassMessageBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.ClassOnlinePresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

//课程在线信息
public class ClassOnlineViewModel extends BaseViewModel<JsonResponse<ClassMessageBean>> {

    private final CourseServer courseServer;
    private ClassOnlinePresenter presenter;
    private BasePresenter basePresenter;

    public ClassOnlineViewModel(Context mContext, BasePresenter basePresenter, ClassOnlinePresenter classOnlinePresenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.presenter = classOnlinePresenter;
        this.mContext = mContext;
    }

    public void goToClassDetails(int id) {
        HashMap<String, String> map = new HashMap<>();
        // Concatenating with "" turns the int into its decimal text; for example, 42 becomes "42"
        // and -1 becomes "-1". Every int value is sent, negatives included.
        map.put("id", id + "");
        mSubscriber = getSub();
        courseServer.goToClassOnline(mSubscriber, map);
    }

    private Subscriber<JsonResponse<ClassMessageBean>> getSub() {
        return new RXSubscriber<JsonResponse<ClassMessageBean>, ClassMessageBean>(basePresenter) {
            @Override
            public void requestNext(ClassMessageBean classMessageBean) {
                if (presenter != null) {
                    // With no presenter, the ClassMessageBean is discarded.
                    presenter.getClassOnline(classMessageBean);
                }
            }
        };
    }
}
