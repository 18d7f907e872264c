/*
 * Delivers posted objects to annotated handler methods through one serialized RxJava subject.
 * register walks the subscriber's class and its superclasses, stopping before Object, for
 * @Subscribe methods with exactly one parameter, subscribes each to events of that parameter type
 * and stores the subscriptions under the subscriber object. unRegister removes and cancels them.
 * getDefault lazily builds one process-wide instance.
 */
package com.melnono.common.rxbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Annotation-driven event bus. register(object) subscribes each of its {@link Subscribe} methods
 * (one parameter) to the posted events of that parameter's type; unRegister(object) ends them.
 */
public class RxBus {

    /**
     * volatile is needed for the double-checked locking in getDefault, so other threads never see
     * a partly built instance.
     */
    private static volatile RxBus sDefault;

    /**
     * The serialized wrapper lets post be called from several threads at once; PublishSubject
     * passes on only events posted after a handler subscribed.
     */
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());
    private final Map<Object, List<Subscription>> mSubscriptions = new HashMap<>();

    public static RxBus getDefault() {
        if (sDefault == null) {
            synchronized (RxBus.class) {
                if (sDefault == null) {
                    sDefault = new RxBus();
                }
            }
        }
        return sDefault;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public void register(final Object subscriber) {
        List<Subscription> subscriptions = new ArrayList<>();
        for (Class<?> cls = subscriber.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (final Method method : cls.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || method.getParameterTypes().length != 1) {
                    continue;
                }
                // Lets private handler methods be invoked.
                method.setAccessible(true);
                // ofType also passes subclasses, so a handler taking a supertype receives all its
                // subtypes; observeOn moves delivery to the thread chosen by threadMode.
                Observable<?> events = mBus.ofType(method.getParameterTypes()[0]).observeOn(scheduler(subscribe.threadMode()));
                subscriptions.add(events.subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        // A failing handler is reported and stays subscribed.
                        try {
                            method.invoke(subscriber, event);
                        } catch (InvocationTargetException e) {
                            // Unwraps to print the handler's own exception rather than the
                            // reflection wrapper.
                            e.getCause().printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
            }
        }
        synchronized (mSubscriptions) {
            // Registering the same object again replaces and cancels its earlier subscriptions, so
            // each handler is called once per event.
            List<Subscription> old = mSubscriptions.put(subscriber, subscriptions);
            if (old != null) {
                unsubscribe(old);
            }
        }
    }

    public void unRegister(Object subscriber) {
        List<Subscription> subscriptions;
        synchronized (mSubscriptions) {
            // Removed under the lock, cancelled outside it.
            subscriptions = mSubscriptions.remove(subscriber);
        }
        if (subscriptions != null) {
            unsubscribe(subscriptions);
        }
    }

    private static void unsubscribe(List<Subscription> subscriptions) {
        for (Subscription subscription : subscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    private static Scheduler scheduler(ThreadMode mode) {
        switch (mode) {
            case MAIN:
            default:
                // Every mode maps to the main thread, MAIN being the only value.
                return AndroidSchedulers.mainThread();
        }
    }
}
