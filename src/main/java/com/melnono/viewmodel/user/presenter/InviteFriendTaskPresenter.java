/*
 * Callback contract whose one method receives a single InviteFriendTaskBean value.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.InviteFriendTaskBean;

public interface InviteFriendTaskPresenter {
    void getInviteFriendTask(InviteFriendTaskBean inviteFriendTaskBean);
}
