/*
 * Fetches calendar entries for a given time and passes the List<BuyCourseCalendarBean> to a
 * GetBuyCourseCalendarPresenter. getBuyCourseCalendar puts the time string into the request map,
 * replaces the inherited mSubscriber with a subscriber from getSub and starts the call on
 * CourseServer. requestNext later forwards the list.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.data.course.model.BuyCourseCalendarBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.GetBuyCourseCalendarPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class GetBuyCourseCalendarViewModel extends BaseViewModel<JsonResponse<List<BuyCourseCalendarBean>>> {

    private final CourseServer courseServer;
    /**
     * Holds the GetBuyCourseCalendarPresenter, which is the only receiver of result lists in this
     * class.
     */
    private GetBuyCourseCalendarPresenter mCourseDataListPresenter;
    private BasePresenter basePresenter;

    public GetBuyCourseCalendarViewModel(Context mContext, BasePresenter basePresenter, GetBuyCourseCalendarPresenter mCourseDataListPresenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.mCourseDataListPresenter = mCourseDataListPresenter;
        this.mContext = mContext;
    }

    /**
     * 日历购课
     */
    public void getBuyCourseCalendar(String time){
        HashMap<String, String> map= new HashMap<>();
        // The time string is forwarded unchanged, and its format is not checked here.
        map.put("time", time);
        mSubscriber = getSub();
        courseServer.getBuyCourseCalendar(mSubscriber,map);
    }

    private Subscriber<JsonResponse<List<BuyCourseCalendarBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<BuyCourseCalendarBean>>, List<BuyCourseCalendarBean>>(basePresenter) {
            @Override
            public void requestNext(List<BuyCourseCalendarBean> data) {
                // Results are dropped if no calendar presenter was supplied.
                if (mCourseDataListPresenter != null) {
                    mCourseDataListPresenter.getBuyCourseCalendar(data);
                }
            }
        };
    }
}
