/*
 * Callback contract whose uploadAvatar method receives a single AvatarBean value.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.AvatarBean;

public interface UploadAvatarPresenter {

    void uploadAvatar(AvatarBean bean);
}
