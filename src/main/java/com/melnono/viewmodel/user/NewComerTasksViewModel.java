/*
 * Fetches the list of newcomer tasks from UserServer with no request parameters and passes it to
 * the newcomer-task presenter. Each getNewComerTasks call creates a new subscriber with getSub,
 * stores it in the inherited mSubscriber field, and passes an empty map to the server.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.NewComerTaskBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.NewComerTaskPresenter;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class NewComerTasksViewModel extends BaseViewModel<JsonResponse<List<NewComerTaskBean>>> {

    private UserServer server;
    private BasePresenter base;
    private NewComerTaskPresenter newComerTask;

    public NewComerTasksViewModel(Context context, BasePresenter base, NewComerTaskPresenter newComerTask) {
        this.server = new UserServer(context);
        this.base = base;
        this.newComerTask = newComerTask;
    }

    public void getNewComerTasks() {
        // The request carries no parameters; the map is passed empty.
        HashMap<String, String> map = new HashMap<>();
        mSubscriber = getSub();
        server.getNewComerTaskList(mSubscriber, map);

    }


    /**
     * Public, and builds a new subscriber each time; the presenter field is read only when the
     * list arrives, and a null presenter drops the list.
     */
    public Subscriber<JsonResponse<List<NewComerTaskBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<NewComerTaskBean>>, List<NewComerTaskBean>>(base) {
            @Override
            public void requestNext(List<NewComerTaskBean> list) {
                if (newComerTask != null) {
                    newComerTask.getNewComerTaskList(list);
                }
            }
        };
    }
}
