/*
 * Ignores the repeat count it is given and returns a timer that emits one value after delaySeconds
 * on the computation scheduler; a negative delay is clamped, so -3 fires at once.
 */
package com.garlano.ituner.media.service2.dependencies.metadata;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public final class DelayTimerFunction implements Function<Integer, Observable<Long>> {
    private final long delaySeconds;

    public DelayTimerFunction(long delaySeconds) {
        this.delaySeconds = delaySeconds;
    }

    @Override
    public Observable<Long> apply(Integer repeatCount) {
        return Observable.timer(Math.max(delaySeconds, 0), TimeUnit.SECONDS, Schedulers.computation());
    }
}
