/*
 * Fetches the list of certificate types and passes it to CertificateTypePresenter.
 * getCertificateType sends a request with no parameters through HomeServer, using a freshly built
 * subscriber. That subscriber delivers the List<CertificateTypeBean> to requestNext.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.data.home.model.CertificateTypeBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.CertificateTypePresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class CertificateTypeViewModel extends BaseViewModel<JsonResponse<List<CertificateTypeBean>>> {

    private final HomeServer mServer;
    private CertificateTypePresenter presenter;
    private BasePresenter basePresenter;

    public CertificateTypeViewModel(Context mContext,
                                           BasePresenter basePresenter,
                                           CertificateTypePresenter presenter) {
        this.basePresenter = basePresenter;
        mServer = new HomeServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }

    public void getCertificateType() {
        // No filters exist for this request, so an empty map is sent rather than null.
        HashMap<String, String> params = new HashMap<>();
        // The new subscriber replaces the inherited mSubscriber on each call.
        mSubscriber = getSub();
        mServer.getCertificateType(mSubscriber, params);
    }

    private Subscriber<JsonResponse<List<CertificateTypeBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<CertificateTypeBean>>, List<CertificateTypeBean>>(basePresenter) {
            @Override
            public void requestNext(List<CertificateTypeBean> data) {
                // With a null presenter the types are ignored.
                if (presenter != null) presenter.getCertificateType(data);
            }
        };
    }
}
