/*
 * Orders Radio objects by ascending ord value, using Long.compare so large or negative values
 * cannot overflow as a subtraction would.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import java.util.Comparator;

public final class RadioOrdComparator implements Comparator<Radio> {

    public static final RadioOrdComparator INSTANCE = new RadioOrdComparator();

    @Override
    public final int compare(Radio lhs, Radio rhs) {
        return Long.compare(lhs.getOrd(), rhs.getOrd());
    }
}
