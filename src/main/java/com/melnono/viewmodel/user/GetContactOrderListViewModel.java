/*
 * Requests one page of contact orders from UserServer and passes the returned list to its
 * presenter. Each getContactOrderList call builds a one-entry parameter map and makes a new
 * RXSubscriber over the base presenter. It stores that subscriber in the inherited mSubscriber
 * field and hands it to the server.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.ContactOrderListBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.GetContactOrderListPresenter;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class GetContactOrderListViewModel extends BaseViewModel<JsonResponse<List<ContactOrderListBean>>> {

    private GetContactOrderListPresenter presenter;

    private BasePresenter basePresenter;

    private UserServer mUserServer;

    public GetContactOrderListViewModel(Context mContext, BasePresenter basePresenter, GetContactOrderListPresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        mUserServer = new UserServer(mContext);
        this.mContext = mContext;
    }

    public void getContactOrderList(String pageNum) {
        HashMap<String, String> map = new HashMap<>();
        // The page number arrives as a String and is sent under page_num unchanged, with no
        // parsing or range check here.
        map.put("page_num", pageNum);
        mSubscriber = getStub();
        mUserServer.getContactOrderList(mSubscriber, map);
    }

    private Subscriber<JsonResponse<List<ContactOrderListBean>>> getStub() {
        return new RXSubscriber<JsonResponse<List<ContactOrderListBean>>, List<ContactOrderListBean>>(basePresenter) {
            @Override
            public void requestNext(List<ContactOrderListBean> orderListBean) {
                // The presenter field is read when the list arrives; if it is null, the result is
                // dropped without error.
                if (presenter != null) {
                    presenter.getContactOrderList(orderListBean);
                }
            }
        };
    }
}
