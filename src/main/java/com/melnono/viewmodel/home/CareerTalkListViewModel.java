/*
 * Requests one page of career talks filtered by province, college, industry, keyword, status and
 * collect flag, and passes the list to CareerTalkListPresenter. getCareerTalkList maps its
 * arguments to the server's parameter names, builds a new subscriber and passes both to
 * HomeServer.getCareerTalkList. The resulting List<CareerTalkBean> arrives through the
 * subscriber's requestNext.
 */
package com.melnono.viewmodel.home;

import android.content.Context;
import android.text.TextUtils;

import com.melnono.data.home.model.CareerTalkBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.home.presenter.CareerTalkListPresenter;
import com.melnono.viewmodel.server.HomeServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class CareerTalkListViewModel extends BaseViewModel<JsonResponse<List<CareerTalkBean>>> {

    private final HomeServer mServer;
    private CareerTalkListPresenter presenter;
    private BasePresenter basePresenter;

    public CareerTalkListViewModel(Context mContext,
                                   BasePresenter basePresenter,
                                   CareerTalkListPresenter presenter) {
        this.basePresenter = basePresenter;
        mServer = new HomeServer(mContext);
        this.presenter = presenter;
        this.mContext = mContext;
    }

    public void getCareerTalkList(String page,
                                  String province,
                                  String collegeId,
                                  String industryId,
                                  String search,
                                  String status,
                                  String collect) {
        HashMap<String, String> params = new HashMap<>();
        // page and the id filters are put unconditionally, even when null. collegeId is sent as
        // college_id and industryId as industry_id.
        params.put("page", page);
        params.put("province", province);
        params.put("college_id", collegeId);
        params.put("industry_id", industryId);
        // 关键字为空时不传
        if (!TextUtils.isEmpty(search)) {
            params.put("keyword", search);
        }
        // Unlike the keyword, status and collect are always put, whatever their value.
        params.put("status", status);
        params.put("collect", collect);
        // Each call swaps a new subscriber into the inherited mSubscriber.
        mSubscriber = getSub();
        mServer.getCareerTalkList(mSubscriber, params);
    }

    private Subscriber<JsonResponse<List<CareerTalkBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<CareerTalkBean>>, List<CareerTalkBean>>(basePresenter) {
            @Override
            public void requestNext(List<CareerTalkBean> data) {
                // The list is forwarded as received. With a null presenter it is dropped.
                if (presenter != null) presenter.getCareerTalkList(data);
            }
        };
    }
}
