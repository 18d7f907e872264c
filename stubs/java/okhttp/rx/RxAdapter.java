/** Stand-in for okhttp.rx.RxAdapter (renamed okrx, library not served): runs a Call on subscribe (on the subscriber's scheduler) and emits its result as an rx.Observable. */
package okhttp.rx;

import com.http.okgo.adapter.Call;
import com.http.okgo.adapter.CallAdapter;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class RxAdapter<T> implements CallAdapter<T, Observable<T>> {

    public static <T> RxAdapter<T> create() {
        return new RxAdapter<>();
    }

    @Override
    public Observable<T> adapt(final Call<T> call) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                final Call<T> c = call.clone();
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        c.cancel();
                    }
                }));
                T result;
                try {
                    result = c.execute();
                } catch (Throwable t) {
                    Exceptions.throwIfFatal(t);
                    if (!subscriber.isUnsubscribed()) subscriber.onError(t);
                    return;
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            }
        });
    }
}
