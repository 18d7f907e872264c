/*
 * Requests the detail of one group-buy entry, identified by its join code, and hands the decoded
 * SpellDetailBean to SpellDetailPresenter. getSpellDetail builds a one-entry form map, stores a
 * fresh subscriber in the inherited mSubscriber field and passes both to UserServer.spellDetail.
 * When a result arrives, the subscriber's requestNext forwards the bean. The BasePresenter is
 * handed only to RXSubscriber.
 */
package com.melnono.viewmodel.user;

import android.content.Context;

import com.melnono.data.user.model.SpellDetailBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.server.UserServer;
import com.melnono.viewmodel.user.presenter.SpellDetailPresenter;

import java.util.HashMap;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class SpellDetailViewModel extends BaseViewModel<JsonResponse<SpellDetailBean>> {

    private UserServer mUserServer;
    private SpellDetailPresenter presenter;
    private BasePresenter basePresenter;

    /**
     * The context fills the inherited mContext field and also builds the UserServer. The
     * SpellDetailPresenter may be null, because the subscriber checks it before delivering.
     */
    public SpellDetailViewModel(Context mContext, BasePresenter basePresenter, SpellDetailPresenter presenter) {
        this.presenter = presenter;
        this.basePresenter = basePresenter;
        this.mUserServer = new UserServer(mContext);
        this.mContext = mContext;

    }

    /**
     * 拼团详情
     *
     * @param sn 参团码
     */
    public void getSpellDetail(String sn) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sn", sn);
        // A new subscriber is made for each request and replaces the one held in mSubscriber, so
        // the field refers only to the latest call.
        mSubscriber = spellDetailSubscriber();
        mUserServer.spellDetail(mSubscriber, map);
    }

    private Subscriber<JsonResponse<SpellDetailBean>> spellDetailSubscriber() {
        return new RXSubscriber<JsonResponse<SpellDetailBean>, SpellDetailBean>(basePresenter) {

            @Override
            public void requestNext(SpellDetailBean spellDetailBean) {
                // With no presenter the result is dropped instead of throwing.
                if (presenter != null) {
                    presenter.getSpellDetail(spellDetailBean);
                }
            }
        };
    }

}
