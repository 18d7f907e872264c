/*
 * Marks the address with the given id as the default through UserServer and notifies the
 * address-default presenter when a result is delivered. setDefalutAddress builds a one-entry map,
 * stores a new subscriber from getStub in the inherited mSubscriber field, and starts the request.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.AddressDefaultPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class SetttingDefaultAddressViewModel extends BaseViewModel<JsonResponse<Void>> {

    private AddressDefaultPresenter presenter;

    private BasePresenter basePresenter;

    private UserServer mUserServer;

    public SetttingDefaultAddressViewModel(Context mContext, BasePresenter basePresenter, AddressDefaultPresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        mUserServer = new UserServer(mContext);
        this.mContext = mContext;
    }

    public void setDefalutAddress(String id) {
        HashMap<String, String> map = new HashMap<>();
        // The id is sent as given, with no null or empty check.
        map.put("id", id);
        mSubscriber = getStub();
        mUserServer.setDefaultAddress(mSubscriber, map);
    }

    private Subscriber<JsonResponse<Void>> getStub() {
        return new RXSubscriber<JsonResponse<Void>, Void>(basePresenter) {
            @Override
            public void requestNext(Void aVoid) {
                // A Void response carries nothing, so the presenter is only told that the call
                // completed; a null presenter means no notification.
                if (presenter != null) {
                    presenter.setDefaultAddress();
                }

            }
        };
    }

}
