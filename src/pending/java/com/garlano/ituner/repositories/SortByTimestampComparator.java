package com.garlano.ituner.repositories;

import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

// Comparator with desugared default methods, delegating to the sort-by-timestamp lambda
public final class SortByTimestampComparator implements Comparator, j$.util.Comparator {
    /**
     * Holds no state, so this one shared instance can be reused by every sort.
     */
    public static final SortByTimestampComparator INSTANCE = new SortByTimestampComparator();

    public SortByTimestampComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return UserContentRepository$sortByTimestamp$2._lambda$evZ_kzFCj9PFwm0_XT8_UViFKfk((UserSelectedEntity) obj, (UserSelectedEntity) obj2);
    }

    /**
     * This and the following methods forward to Comparator$_CC, so reversing and chaining behave
     * like the java.util.Comparator defaults.
     */
    @Override
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    @Override
    public Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    @Override
    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }

    @Override
    public Comparator thenComparing(Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, comparator);
    }

    @Override
    public Comparator thenComparingDouble(ToDoubleFunction function) {
        return Comparator$_CC.$default$thenComparingDouble(this, function);
    }

    @Override
    public Comparator thenComparingInt(ToIntFunction function) {
        return Comparator$_CC.$default$thenComparingInt(this, function);
    }

    @Override
    public Comparator thenComparingLong(ToLongFunction function) {
        return Comparator$_CC.$default$thenComparingLong(this, function);
    }
}
