/*
 * Loads one CollegesAndIndustryBean and forwards it to CollegesAndIndustryPresenter.
 * getCollegesAndIndustry sends a parameterless request through HomeServer with a newly built
 * subscriber, which later receives the payload in requestNext. The constructor creates the
 * HomeServer and stores both presenters.
 */
package com.melnono.viewmodel.home;

import android.content.Context;

import com.melnono.data.home.model.CollegesAndIndustryBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.CollegesAndIndustryPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class CollegesAndIndustryViewModel extends BaseViewModel<JsonResponse<CollegesAndIndustryBean>> {
    private HomeServer mHomeServer;

    private CollegesAndIndustryPresenter presenter;
    private BasePresenter basePresenter;

    public CollegesAndIndustryViewModel(Context mContext, BasePresenter basePresenter, CollegesAndIndustryPresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        mHomeServer = new HomeServer(mContext);
        this.mContext = mContext;
    }

    public void getCollegesAndIndustry() {
        // The request takes no parameters, so the map stays empty.
        HashMap<String, String> params = new HashMap<>();
        // Each call overwrites the inherited mSubscriber with a new one.
        mSubscriber = getStub();
        mHomeServer.getCollegesAndIndustry(mSubscriber, params);
    }

    private Subscriber<JsonResponse<CollegesAndIndustryBean>> getStub() {
        return new RXSubscriber<JsonResponse<CollegesAndIndustryBean>, CollegesAndIndustryBean>(basePresenter) {
            @Override
            public void requestNext(CollegesAndIndustryBean data) {
                // A null presenter means the result is discarded.
                if (presenter != null) presenter.getCollegesAndIndustry(data);
            }

        };
    }
}
