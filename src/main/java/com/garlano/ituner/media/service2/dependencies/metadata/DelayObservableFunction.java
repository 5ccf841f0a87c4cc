/*
 * A shared, stateless RxJava Function that shifts every item and the completion of a string
 * Observable 15 seconds later, so the result emits the same strings delayed.
 */
package com.garlano.ituner.media.service2.dependencies.metadata;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public final class DelayObservableFunction implements Function<Observable<String>, Observable<?>> {
    public static final DelayObservableFunction INSTANCE = new DelayObservableFunction();

    @Override
    public Observable<?> apply(Observable<String> stringObservable) {
        return stringObservable.delay(15, TimeUnit.SECONDS);
    }
}
