/*
 * Loads one information detail record by id and passes it to an InformationDetailPresenter.
 * getDetail puts the id into a single-entry map under "id", builds a subscriber with getStub,
 * keeps it in the inherited mSubscriber and hands both to HomeServer.getDetail. The result arrives
 * as one InformationDetailBean, not a list, and is forwarded to presenter.getData.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.data.home.model.InformationDetailBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.InformationDetailPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class InforDetailViewModel extends BaseViewModel<JsonResponse<InformationDetailBean>> {

    private BasePresenter basePresenter;

    private InformationDetailPresenter presenter;
    private HomeServer mHomeServer;

    public InforDetailViewModel(Context context, BasePresenter basePresenter, InformationDetailPresenter informationDetailPresenter) {
        presenter = informationDetailPresenter;
        this.basePresenter = basePresenter;
        mHomeServer=new HomeServer(context);
        this.mContext = context;
    }


    public void getDetail( String id) {

        HashMap<String, String> mMap = new HashMap<>();

        // The id is sent unchanged; nothing here checks it for null or empty.
        mMap.put("id", id);
        mSubscriber = getStub();
        mHomeServer.getDetail(mSubscriber,mMap);
    }

    private Subscriber<JsonResponse<InformationDetailBean>> getStub() {
        return new RXSubscriber<JsonResponse<InformationDetailBean>, InformationDetailBean>(basePresenter) {
            @Override
            public void requestNext(InformationDetailBean informationDetailBean) {
                // A null presenter drops the result silently.
                if (presenter != null) {
                    presenter.getData(informationDetailBean);
                }
            }
        };
    }

}
