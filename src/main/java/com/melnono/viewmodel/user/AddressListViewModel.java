/*
 * Requests one page of delivery addresses through UserServer and hands the resulting list to the
 * list presenter on the main thread. Each call builds a new RXSubscriber with basePresenter and
 * stores it in the inherited mSubscriber.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.AddressListBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.AddressListPresenter;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

/**
 * 收货地址列表viewmodel
 */
public class AddressListViewModel extends BaseViewModel<JsonResponse<List<AddressListBean>>> {
    private final UserServer mServer;
    private BasePresenter basePresenter;
    private AddressListPresenter mAddressListPresenter;

    public AddressListViewModel(Context mContext, BasePresenter mBasePresenter, AddressListPresenter presenter) {
        this.basePresenter = mBasePresenter;
        mServer = new UserServer(mContext);
        this.mAddressListPresenter = presenter;
        this.mContext = mContext;
    }

    /**
     * 获取收货地址列表
     *
     * @param page
     */
    public void getAddressList(String page) {
        HashMap<String, String> map = new HashMap<>();
        // page is sent as a string and put even when null; for page "2" the request string ends
        // with {"page":"2"}.
        map.put("page", page);
        mSubscriber = getList();
        mServer.addressList(mSubscriber, map);
    }

    private Subscriber<JsonResponse<List<AddressListBean>>> getList() {
        return new RXSubscriber<JsonResponse<List<AddressListBean>>, List<AddressListBean>>(basePresenter) {
            @Override
            public void requestNext(List<AddressListBean> mList) {
                if (mAddressListPresenter != null) {
                    mAddressListPresenter.getAddressList(mList);
                }
            }
        };
    }
}
