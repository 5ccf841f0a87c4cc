/*
 * Combines two integers by keeping the second and dropping the first, so apply(3, 7) returns 7;
 * one shared instance suffices.
 */
package com.garlano.ituner.media.service2.dependencies.metadata;

import io.reactivex.functions.BiFunction;

public final class LastIntegerBiFunction implements BiFunction<Integer, Integer, Integer> {
    public static final LastIntegerBiFunction INSTANCE = new LastIntegerBiFunction();

    @Override
    public Integer apply(Integer integer, Integer integer2) {
        return integer2;
    }
}
