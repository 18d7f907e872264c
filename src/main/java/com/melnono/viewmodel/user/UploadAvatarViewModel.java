/*
 * Uploads an image file as the new avatar and passes the returned AvatarBean to
 * UploadAvatarPresenter. uploadAvatar maps the File under the key file, installs a new subscriber
 * in the inherited mSubscriber field and calls UserServer.uploadAvatar. requestNext forwards the
 * bean only when a presenter is present.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.AvatarBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.UploadAvatarPresenter;

import java.io.File;
import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class UploadAvatarViewModel extends BaseViewModel<JsonResponse<AvatarBean>> {

    private UserServer mUserServer;
    private UploadAvatarPresenter presenter;
    private BasePresenter basePresenter;

    public UploadAvatarViewModel(Context mContext, BasePresenter basePresenter, UploadAvatarPresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        this.mUserServer = new UserServer(mContext);
        this.mContext = mContext;
    }

    /**
     * 上传头像
     *
     * @param avatar 头像
     */
    public void uploadAvatar(File avatar) {
        // Unlike the other view models here, this map holds File values instead of strings.
        HashMap<String, File> map = new HashMap<>();
        map.put("file", avatar);
        // The subscriber is created fresh and replaces any earlier one held in mSubscriber.
        mSubscriber = getStub();
        mUserServer.uploadAvatar(mSubscriber, map);
    }

    private Subscriber<JsonResponse<AvatarBean>> getStub() {
        return new RXSubscriber<JsonResponse<AvatarBean>, AvatarBean>(basePresenter) {
            @Override
            public void requestNext(AvatarBean avatarBean) {
                // Without a presenter the uploaded avatar's details are discarded.
                if (presenter != null) {
                    presenter.uploadAvatar(avatarBean);
                }
            }
        };
    }
}
