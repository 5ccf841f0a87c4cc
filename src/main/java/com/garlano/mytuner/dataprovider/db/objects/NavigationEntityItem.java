/*
 * Common view of a listable entity: title, subtitle, image URL, id and rank; it extends
 * Serializable, so every implementation is Serializable.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import java.io.Serializable;

public interface NavigationEntityItem
        extends Serializable {

    public String getImageURL(boolean forTV);

    public String getImageURL(boolean forTV, int sizePxForTV);

    public long getObjectId();

    public long getRank();

    public CharSequence getSubTitle(Context context);

    public CharSequence getTitle(Context context);

}
