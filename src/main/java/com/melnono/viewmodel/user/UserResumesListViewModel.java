/*
 * Requests one page of the user's resumes and hands the UserResumesListBean result to
 * UserResumesListPresenter. getUserResumes turns the page number into a form value, stores a new
 * subscriber in the inherited mSubscriber field and calls UserServer.getUserResumes. requestNext
 * forwards the bean when the presenter is non-null.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.UserResumesListBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.UserResumesListPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class UserResumesListViewModel extends BaseViewModel<JsonResponse<UserResumesListBean>> {

    private UserServer server;
    private BasePresenter base;
    private UserResumesListPresenter userResumesList;

    public UserResumesListViewModel(Context context, BasePresenter base, UserResumesListPresenter userResumesList) {
        this.server = new UserServer(context);
        this.base = base;
        this.userResumesList = userResumesList;
    }

    /**
     * The int page is turned into a string with String.valueOf, so 2 is sent as "2". No range
     * check is made, so -1 goes out as "-1".
     */
    public void getUserResumes(int page){
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        mSubscriber = getSub();
        server.getUserResumes(mSubscriber,map);
    }

    /**
     * This factory is public, so outside callers can get a subscriber tied to this view model's
     * presenters.
     */
    public Subscriber<JsonResponse<UserResumesListBean>> getSub() {
        return new RXSubscriber<JsonResponse<UserResumesListBean>, UserResumesListBean>(base) {

            @Override
            public void requestNext(UserResumesListBean userResumesListBean) {
                // A null presenter makes the fetched page go unused.
                if (userResumesList != null){
                    userResumesList.getUserResumes(userResumesListBean);
                }
            }
        };
    }

}
