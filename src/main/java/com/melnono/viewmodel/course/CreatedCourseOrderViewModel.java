/*
 * Creates a course order by sending the course id, a type key and an optional invite code to
 * CourseServer.goToCreatedCourseOrder. It then passes the CreatedCourseOrderBean to a
 * CreatedCourseOrderPresenter. Parameters are collected in a map, a new subscriber is installed as
 * the inherited mSubscriber, and the subscriber's requestNext forwards the payload when it
 * arrives.
 */
package com.melnono.viewmodel.course;

import android.content.Context;
import android.text.TextUtils;

import com.melnono.data.course.model.CreatedCourseOrderBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.CreatedCourseOrderPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class CreatedCourseOrderViewModel extends BaseViewModel<JsonResponse<CreatedCourseOrderBean>> {

    private final CourseServer courseServer;
    private BasePresenter basePresenter;
    private CreatedCourseOrderPresenter presenter;

    public CreatedCourseOrderViewModel(Context mContext, BasePresenter basePresenter, CreatedCourseOrderPresenter presenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }

    /**
     * 创建订单
     */
    public void goToCreatedCourseOrder(String id, String key, String invite_code){
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // The argument named key is sent under the parameter name type.
        map.put("type", key);
        // TextUtils.isEmpty is true for both null and "", so either one leaves invite_code out of
        // the map instead of sending it blank.
        if(!TextUtils.isEmpty(invite_code)){
            map.put("invite_code", invite_code);
        }
        mSubscriber = getSub();
        courseServer.goToCreatedCourseOrder(mSubscriber,map);
    }

    private Subscriber<JsonResponse<CreatedCourseOrderBean>> getSub() {
        return new RXSubscriber<JsonResponse<CreatedCourseOrderBean>, CreatedCourseOrderBean>(basePresenter) {
            @Override
            public void requestNext(CreatedCourseOrderBean data) {
                // A null presenter means the created order is not reported anywhere.
                if (presenter != null) {
                    presenter.goToCreatedCourseOrder(data);
                }
            }
        };
    }
}
