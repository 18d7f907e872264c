/** Stand-in for the BJY playback SDK's com.baijiayun.playback.viewmodel.OnlineUserVM (SDK not served): who is online in a playback room. */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.imodels.IUserModel;

import io.reactivex.Observable;

import java.util.List;

public interface OnlineUserVM {
    /** Emits the room's total user count. */
    Observable getPublishSubjectUserCount();

    Observable<List<IUserModel>> getObservableOfOnlineUser();

    int getUserCount();

    IUserModel getUser(int position);

    IUserModel getUserById(String userId);

    void destroy();
}
