/*
 * Callback contract whose one method receives a single UserResumesListBean value.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.UserResumesListBean;

public interface UserResumesListPresenter {

    void getUserResumes(UserResumesListBean bean);
}
