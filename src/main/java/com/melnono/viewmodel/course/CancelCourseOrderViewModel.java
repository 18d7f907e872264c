/*
 * Cancels a course order, identified by its sn, through CourseServer and passes the Boolean the
 * server returns to CancelCourseOrderPresenter. goToCancelCourseOrder builds a one-entry map,
 * stores a new subscriber in the inherited mSubscriber and starts the request. An earlier
 * subscriber is replaced in the field, not unsubscribed.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.CancelCourseOrderPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

//取消订单
public class CancelCourseOrderViewModel extends BaseViewModel<JsonResponse<Boolean>> {

    private final CourseServer courseServer;
    private CancelCourseOrderPresenter presenter;
    private BasePresenter basePresenter;

    public CancelCourseOrderViewModel(Context mContext, BasePresenter basePresenter, CancelCourseOrderPresenter presenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }

    public void goToCancelCourseOrder(String sn) {
        HashMap<String, String> map = new HashMap<>();
        // sn is put as given, null included, so the server call gets exactly one key.
        map.put("sn", sn);
        mSubscriber = getSub();
        courseServer.goToCancelCourseOrder(mSubscriber, map);
    }

    private Subscriber<JsonResponse<Boolean>> getSub() {
        return new RXSubscriber<JsonResponse<Boolean>, Boolean>(basePresenter) {
            @Override
            public void requestNext(Boolean aBoolean) {
                if (presenter != null) {
                    // The Boolean is forwarded as received; with no presenter the result is
                    // discarded.
                    presenter.goToCancelCourseOrder(aBoolean);
                }
            }
        };
    }
}
