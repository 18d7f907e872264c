/*
 * Sends a profile change, either a new nickname or an avatar ID, and calls changeInfo on
 * UpdateInfoPresenter when requestNext fires. Both update methods build a one-entry form map,
 * install a new subscriber from getStub in the inherited mSubscriber field and call
 * UserServer.changeNickname. The response type is Void, so the callback carries no data and only
 * signals completion.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.UpdateInfoPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class UpdateInfoViewModel extends BaseViewModel<JsonResponse<Void>> {

    private UserServer mUserServer;
    private UpdateInfoPresenter presenter;
    private BasePresenter basePresenter;

    public UpdateInfoViewModel(Context mContext, BasePresenter basePresenter, UpdateInfoPresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        this.mUserServer = new UserServer(mContext);
        this.mContext = mContext;

    }

    /**
     * 修改昵称
     *
     * @param nickname 昵称
     */
    public void updateNickname(String nickname) {
        HashMap<String, String> map = new HashMap<>();
        map.put("nickname", nickname);
        mSubscriber = getStub();
        mUserServer.changeNickname(mSubscriber, map);
    }

    /**
     * 修改头像
     *
     * @param avatarId 头像ID
     */
    public void updateAvatar(String avatarId) {
        // The map key is avatar_id instead of nickname. This request differs from updateNickname
        // only in its key and value.
        HashMap<String, String> map = new HashMap<>();
        map.put("avatar_id", avatarId);
        mSubscriber = getStub();
        mUserServer.changeNickname(mSubscriber, map);
    }

    /**
     * One subscriber factory serves both updates, so the presenter cannot tell from the callback
     * which field was changed.
     */
    private Subscriber<JsonResponse<Void>> getStub() {
        return new RXSubscriber<JsonResponse<Void>, Void>(basePresenter) {
            @Override
            public void requestNext(Void v) {
                // A null presenter means completion goes unreported.
                if (presenter != null) {
                    presenter.changeInfo();
                }
            }
        };
    }
}
