/*
 * Supplies a shared, stateless function that turns an observable into one delaying its items by
 * five seconds, matching the function type that repeatWhen and retryWhen take.
 */
package com.garlano.coreprovider.cast;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public final class ObservableDelayFunction implements Function<Observable<Object>, ObservableSource<?>> {

    public static final ObservableDelayFunction INSTANCE = new ObservableDelayFunction();

    @Override
    public ObservableSource<?> apply(Observable<Object> objectObservable) {
        // Each item is shifted by five seconds on RxJava's default computation scheduler.
        return objectObservable.delay(5, TimeUnit.SECONDS);
    }
}
