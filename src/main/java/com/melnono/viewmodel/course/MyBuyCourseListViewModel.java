/*
 * Fetches one page of the list returned by CourseServer.getMyBuyCourseList, filtered by course
 * type, an optional date and a date type, and hands the List<MyBuyCourseListBean> to a
 * MyBuyCourseListPresenter. The request method fills a parameter map, installs a new subscriber
 * from getSub in the inherited mSubscriber and starts the call. requestNext then forwards the
 * list.
 */
package com.melnono.viewmodel.course;

import android.content.Context;
import android.text.TextUtils;

import com.melnono.data.course.model.MyBuyCourseListBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.MyBuyCourseListPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class MyBuyCourseListViewModel extends BaseViewModel<JsonResponse<List<MyBuyCourseListBean>>> {



    private final CourseServer courseServer;
    private MyBuyCourseListPresenter myBuyCourseListPresenter;
    private BasePresenter basePresenter;

    public MyBuyCourseListViewModel(Context mContext, BasePresenter basePresenter, MyBuyCourseListPresenter myBuyCourseListPresenter) {
        this.basePresenter = basePresenter;
        this.courseServer = new CourseServer(mContext);
        this.myBuyCourseListPresenter = myBuyCourseListPresenter;
        this.mContext = mContext;
    }

    /**
     * page, course_type and date_type are always put into the map; date is the only optional
     * parameter. All values are passed as strings without change.
     */
    public void getMyBuyCourseList(String page, String courseType, String date, String dateType){
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page);
        map.put("course_type", courseType);
        // A null or empty date leaves the date key out, so the request then carries only page,
        // course_type and date_type.
        if(!TextUtils.isEmpty(date)) {
            map.put("date", date);
        }
        map.put("date_type", dateType);
        mSubscriber = getSub();
        courseServer.getMyBuyCourseList(mSubscriber,map);
    }


    private Subscriber<JsonResponse<List<MyBuyCourseListBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<MyBuyCourseListBean>>, List<MyBuyCourseListBean>>(basePresenter) {
            @Override
            public void requestNext(List<MyBuyCourseListBean> data) {
                // No presenter means the list is discarded.
                if (myBuyCourseListPresenter != null) {
                    myBuyCourseListPresenter.getMyBuyCourseList(data);
                }
            }
        };
    }
}
