/*
 * Callback contract whose one method receives a single UserAuthorBean value.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.UserAuthorBean;

public interface UserAuthorPresenter {

    void getUserAuthor(UserAuthorBean userAuthorBean);
}
