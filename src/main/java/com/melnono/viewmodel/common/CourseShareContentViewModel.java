/*
 * Requests a course's share content from CommonServer and passes the returned
 * CourseShareContentBean to the CourseShareContentPresenter given at construction.
 * getCourseShareContent builds the request parameters, creates a new subscriber and hands both to
 * the server. The subscriber's requestNext callback then forwards the bean.
 */
package com.melnono.viewmodel.common;

import android.content.Context;
import android.text.TextUtils;

import com.melnono.data.common.model.CourseShareContentBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.common.presenter.CourseShareContentPresenter;
import com.melnono.viewmodel.server.CommonServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 课程分享内容
 */

public class CourseShareContentViewModel extends BaseViewModel<JsonResponse<CourseShareContentBean>> {
    private CommonServer mCommonServer;
    private CourseShareContentPresenter presenter;
    private BasePresenter basePresenter;

    /**
     * The base presenter is passed only to RXSubscriber, while the course-share presenter receives
     * the result. mContext is the inherited field, set after the server is built from the same
     * context.
     */
    public CourseShareContentViewModel(Context mContext, BasePresenter basePresenter, CourseShareContentPresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        mCommonServer = new CommonServer(mContext);
        this.mContext = mContext;
    }

    public void getCourseShareContent(String id,String type,String invite_code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        // invite_code is optional: when it is null or "" the key is left out, so the request
        // carries only id and type.
        if (!TextUtils.isEmpty(invite_code)) {
            map.put("invite_code", invite_code);
        }
        mSubscriber = getSendSubscriber();
        mCommonServer.getCourseShareContent(mSubscriber,map);
    }

    private Subscriber<JsonResponse<CourseShareContentBean>> getSendSubscriber() {
        return new RXSubscriber<JsonResponse<CourseShareContentBean>, CourseShareContentBean>(basePresenter) {
            @Override
            public void requestNext(CourseShareContentBean courseShareContentBean) {
                if (presenter != null) {
                    presenter.getCourseShareContent(courseShareContentBean);
                }
            }
        };
    }
}
