/*
 * Loads one page of invite-friend task data from UserServer and hands the single result object to
 * the invite-friend-task presenter. getInviteFriendTask builds the request map, replaces the
 * inherited mSubscriber with a new subscriber from getSub, and passes both to the server.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.InviteFriendTaskBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.InviteFriendTaskPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class InviteFriendTaskViewModel extends BaseViewModel<JsonResponse<InviteFriendTaskBean>> {

    private UserServer server;
    private BasePresenter base;
    private InviteFriendTaskPresenter inviteFriendTask;

    public InviteFriendTaskViewModel(Context context, BasePresenter base, InviteFriendTaskPresenter inviteFriendTask) {
        this.server = new UserServer(context);
        this.base = base;
        this.inviteFriendTask = inviteFriendTask;
    }


    public void getInviteFriendTask(int page) {
        HashMap<String, String> map = new HashMap<>();
        // The int page is sent as its decimal text, e.g. 1 becomes "1"; no lower bound is enforced
        // here.
        map.put("page", String.valueOf(page));
        mSubscriber = getSub();
        server.getInviteFriendTask(mSubscriber, map);
    }


    public Subscriber<JsonResponse<InviteFriendTaskBean>> getSub() {
        return new RXSubscriber<JsonResponse<InviteFriendTaskBean>, InviteFriendTaskBean>(base) {
            @Override
            public void requestNext(InviteFriendTaskBean task) {
                // The presenter field is read when the result arrives; if it is null, the result
                // is discarded.
                if (inviteFriendTask != null) {
                    inviteFriendTask.getInviteFriendTask(task);
                }
            }
        };
    }
}
