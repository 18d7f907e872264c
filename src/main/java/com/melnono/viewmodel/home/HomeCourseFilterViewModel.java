/*
 * Loads the home course filter options and passes the List<HomeCourseFilterBean> to
 * HomeCourseFilterPresenter. getHomeCourseFilterList sends a parameterless request through
 * HomeServer with a freshly built subscriber. That subscriber delivers the list to requestNext.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.data.home.model.HomeCourseFilterBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.HomeCourseFilterPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class HomeCourseFilterViewModel extends BaseViewModel<JsonResponse<List<HomeCourseFilterBean>>> {

    private HomeServer server;
    /**
     * base is the BasePresenter handed to RXSubscriber's constructor. It is not called directly
     * here.
     */
    private BasePresenter base;
    private HomeCourseFilterPresenter homeCourseFilter;
    public HomeCourseFilterViewModel(Context context,
                                           BasePresenter base,
                                           HomeCourseFilterPresenter homeCourseFilter) {
        server = new HomeServer(context);
        this.base = base;
        this.homeCourseFilter = homeCourseFilter;
    }

    public void getHomeCourseFilterList() {
        // The request has no parameters, so an empty map is passed.
        HashMap<String, String> params = new HashMap<>();
        // Each call overwrites the inherited mSubscriber.
        mSubscriber = getSub();
        server.getHomeCourseFilterList(mSubscriber, params);
    }

    private Subscriber<JsonResponse<List<HomeCourseFilterBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<HomeCourseFilterBean>>, List<HomeCourseFilterBean>>(base) {
            @Override
            public void requestNext(List<HomeCourseFilterBean> data) {
                // The options are forwarded only when a presenter was supplied.
                if (homeCourseFilter != null) {
                    homeCourseFilter.getHomeCourseFilterList(data);
                }
            }

        };
    }
}
