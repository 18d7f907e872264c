/*
 * Fetches author information for a user described by a platform, openid and profile fields, and
 * hands the resulting UserAuthorBean to UserAuthorPresenter. getUserAuthorInfo builds the form map
 * conditionally, stores a new subscriber in the inherited mSubscriber field and calls
 * UserServer.getUserAuthorInfo. requestNext forwards the bean when the presenter is non-null.
 */
package com.melnono.viewmodel.user;

import android.content.Context;
import android.text.TextUtils;

import com.melnono.data.user.model.UserAuthorBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.UserAuthorPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class UserAuthorViewModel extends BaseViewModel<JsonResponse<UserAuthorBean>> {

    private UserServer server;
    private BasePresenter base;
    private UserAuthorPresenter userAuthor;

    public UserAuthorViewModel(Context context, BasePresenter base, UserAuthorPresenter userAuthor) {
        this.server = new UserServer(context);
        this.base = base;
        this.userAuthor = userAuthor;
    }

    /**
     * If method is null or empty, the map stays empty and the request is sent with no fields.
     * Otherwise platform, nickname, avatar and sex are always put, possibly as null, and openid is
     * added only when non-empty. For example, a set method with an empty openid gives four keys
     * and no openid key.
     */
    public void getUserAuthorInfo(String method, String openid, String nickname, String avatar, String sex){
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(method)) {
            // The argument named method is sent under the key platform, whereas
            // ThirdLoginViewModel sends its method under the key method.
            map.put("platform", method);
            if (!TextUtils.isEmpty(openid)) {
                map.put("openid", openid);
            }
            map.put("nickname", nickname);
            map.put("avatar", avatar);
            map.put("sex", sex);
        }
        mSubscriber = getSub();
        server.getUserAuthorInfo(mSubscriber,map);
    }

    /**
     * Unlike most subscriber factories here, this one is public, so outside callers can get a
     * subscriber bound to this view model's presenters.
     */
    public Subscriber<JsonResponse<UserAuthorBean>> getSub() {
        return new RXSubscriber<JsonResponse<UserAuthorBean>, UserAuthorBean>(base) {

            @Override
            public void requestNext(UserAuthorBean userAuthorBean) {
                if (userAuthor != null){
                    userAuthor.getUserAuthor(userAuthorBean);
                }
            }
        };
    }

}
