/*
 * Requests a page of further courses filtered by exam type through CourseServer and delivers the
 * list to ContactCoursePresenter. getContactCourseList turns its numeric arguments into strings,
 * stores a fresh subscriber from getSub in mSubscriber, and passes both to the server. The
 * subscriber's requestNext hands the received list on.
 */
package com.melnono.viewmodel.course.presenter;

import android.content.Context;

import com.melnono.data.course.model.ContactCourseBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 获取更多课程列表
 */
public class ContactCourseViewModel extends BaseViewModel<JsonResponse<List<ContactCourseBean>>> {

    private CourseServer server;
    private BasePresenter base;
    private ContactCoursePresenter contactCourse;

    public ContactCourseViewModel(Context mContext, BasePresenter basePresenter, ContactCoursePresenter presenter) {
        this.server = new CourseServer(mContext);
        this.base = basePresenter;
        this.contactCourse = presenter;
    }

    public void getContactCourseList(int pageNum, int pageSize, String examType, int oid) {
        HashMap<String, String> params = new HashMap<>();
        // Page number and size are converted with String.valueOf, so 2 and 20 are sent as "2" and
        // "20".
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        params.put("exam_type", examType);
        // A negative oid leaves the key out. For example, oid -1 sends no oid, while oid 0 sends
        // "0".
        if (oid >= 0) {
            params.put("oid", String.valueOf(oid));
        }
        // Each call replaces the subscriber held in mSubscriber.
        mSubscriber = getSub();
        server.getContactCourseList(mSubscriber, params);
    }

    private Subscriber<JsonResponse<List<ContactCourseBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<ContactCourseBean>>, List<ContactCourseBean>>(base) {
            @Override
            public void requestNext(List<ContactCourseBean> contactCourseBeanList) {
                // Results are dropped when no presenter was supplied.
                if (contactCourse != null) {
                    contactCourse.getContactCourse(contactCourseBeanList);
                }
            }
        };
    }
}
