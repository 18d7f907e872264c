/*
 * Sends a card-number availability check: vipCardAvailability wraps the code in a one-entry map
 * under card_number and hands it, with a fresh subscriber, to a UserServer the constructor builds
 * from the context. The subscriber's requestNext ignores its Void payload and calls the
 * presenter's no-argument callback. The basePresenter is passed only to RXSubscriber.
 */
package com.melnono.viewmodel.user.presenter;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class VipCardAvailabilityViewModel extends BaseViewModel<JsonResponse<Void>> {
    private VipCardAvailabilityPresenter presenter;

    private BasePresenter basePresenter;

    private UserServer mUserServer;

    public VipCardAvailabilityViewModel(Context context, BasePresenter basePresenter, VipCardAvailabilityPresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        mUserServer = new UserServer(context);
        this.mContext = context;
    }

    public void vipCardAvailability(String circulationCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("card_number", circulationCode);

        // Each call makes a new subscriber and overwrites the inherited mSubscriber reference, so
        // it holds only the latest request.
        mSubscriber = getSub();
        mUserServer.vipCardAvailability(mSubscriber, map);

    }

    private Subscriber<JsonResponse<Void>> getSub() {
        return new RXSubscriber<JsonResponse<Void>, Void>(basePresenter) {
            @Override
            public void requestNext(Void userInfoBean) {
                // The constructor stores the presenter without checking it, so a null presenter
                // silently drops the result.
                if (VipCardAvailabilityViewModel.this.presenter != null)
                    VipCardAvailabilityViewModel.this.presenter.getVipCardAvailability();
            }
        };
    }
}
