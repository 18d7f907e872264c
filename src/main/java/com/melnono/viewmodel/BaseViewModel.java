package com.melnono.viewmodel;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

import rx.Subscriber;

/**
 * Base of the view models. A view model keeps the subscriber of its latest request in
 * mSubscriber; it is unsubscribed when the owner goes away, so no answer reaches a dead screen.
 * Screens register view models as lifecycle observers (unSubscribeViewModel), or call
 * onDestroy / onDestroyView themselves.
 *
 * @param <T> the response type the view model's requests deliver (a JsonResponse of a bean)
 */
public abstract class BaseViewModel<T> implements LifecycleObserver {

    protected Context mContext;

    protected Subscriber<T> mSubscriber;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        unSubscribe();
    }

    public void onDestroyView() {
        unSubscribe();
    }

    private void unSubscribe() {
        if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
            mSubscriber.unsubscribe();
        }
    }
}
