/*
 * Passes only strings that are non-null and have at least one character, so both null and "" are
 * rejected.
 */
package com.garlano.ituner.media.service2.dependencies.metadata;

import io.reactivex.functions.Predicate;

public final class NonEmptyStringPredicate implements Predicate<String> {
    public static final NonEmptyStringPredicate INSTANCE = new NonEmptyStringPredicate();

    @Override
    public boolean test(String s) {
        return s != null && !s.isEmpty();
    }
}
