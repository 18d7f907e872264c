package com.melnono.viewmodel;

import android.text.TextUtils;

import java.io.IOException;

import okhttp.rx.JsonResponse;
import rx.Subscriber;

/**
 * Subscriber of one request. It reads the JsonResponse envelope: status 100000 is success and
 * the data goes to requestNext(R); an expired login goes to the presenter's logInError; any other
 * status, or a failed call, gives the message to the presenter's requestError.
 *
 * @param <T> the envelope, JsonResponse&lt;R&gt;
 * @param <R> the data carried by the envelope
 */
public abstract class RXSubscriber<T extends JsonResponse<R>, R> extends Subscriber<T> {

    /** Envelope status of a successful request. */
    public static final int STATUS_SUCCESS = 100000;
    /** Envelope status of a request made with an expired or missing login. */
    public static final int STATUS_LOGIN_EXPIRED = 100401;

    private final BasePresenter mBasePresenter;

    public RXSubscriber(BasePresenter basePresenter) {
        this.mBasePresenter = basePresenter;
    }

    /**
     * The data of a successful answer.
     */
    public void requestNext(R data) {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBasePresenter != null) {
            mBasePresenter.requestStart();
        }
    }

    @Override
    public void onNext(T response) {
        if (response == null) {
            if (mBasePresenter != null) {
                mBasePresenter.requestError("");
            }
            return;
        }
        if (response.getStatus() == STATUS_SUCCESS) {
            requestNext(response.getData());
            if (mBasePresenter != null) {
                mBasePresenter.requestNext(response.getMsg());
            }
        } else if (response.getStatus() == STATUS_LOGIN_EXPIRED) {
            if (mBasePresenter != null) {
                mBasePresenter.logInError();
            }
        } else if (mBasePresenter != null) {
            mBasePresenter.requestError(response.getMsg());
        }
    }

    @Override
    public void onCompleted() {
        if (mBasePresenter != null) {
            mBasePresenter.requestComplete();
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (mBasePresenter != null) {
            String message = e instanceof IOException ? "网络异常" : e.getMessage();
            mBasePresenter.requestError(TextUtils.isEmpty(message) ? "请求失败" : message);
        }
    }
}
