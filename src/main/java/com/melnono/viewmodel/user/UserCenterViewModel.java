/*
 * Loads the basic user-centre information and passes it to UserCenterPresenter. getBaseInfo sends
 * an empty form map through UserServer.baseInfo, using a new subscriber stored in the inherited
 * mSubscriber field. requestNext forwards the BaseInfoBean when a presenter is set.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.BaseInfoBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.UserCenterPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class UserCenterViewModel extends BaseViewModel<JsonResponse<BaseInfoBean>> {
    private UserServer mUserServer;
    private UserCenterPresenter presenter;
    private BasePresenter basePresenter;

    public UserCenterViewModel(Context mContext, BasePresenter basePresenter, UserCenterPresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        this.mUserServer = new UserServer(mContext);
        this.mContext = mContext;

    }

    /**
     * 获取个人中心基础信息
     */
    public void getBaseInfo() {
        // The map is empty but still passed, matching the map argument the other UserServer calls
        // take. No caller-supplied value shapes this request.
        HashMap<String, String> map = new HashMap<>();
        // Each call creates a new subscriber and replaces the one in mSubscriber.
        mSubscriber = baseInfoSubscriber();
        mUserServer.baseInfo(mSubscriber,map);
    }

    private Subscriber<JsonResponse<BaseInfoBean>> baseInfoSubscriber() {
        return new RXSubscriber<JsonResponse<BaseInfoBean>, BaseInfoBean>(basePresenter) {

            @Override
            public void requestNext(BaseInfoBean baseInfoBean) {
                // A null presenter makes the fetched info go unused.
                if (presenter != null) {
                    presenter.getBaseInfo(baseInfoBean);
                }

            }
        };
    }
}
