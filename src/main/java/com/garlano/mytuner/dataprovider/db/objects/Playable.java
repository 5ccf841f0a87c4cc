/*
 * Base for items that can be played: subclasses supply the streams, seekability and navigation
 * fields, while this class keeps start, end and play timestamps that are each set once. Two
 * playables are equal when they are the same concrete class with the same object id.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import com.garlano.mytuner.dataprovider.helpers.DateTimeHelpers;

import java.util.Date;
import java.util.List;

public abstract class Playable
        implements NavigationEntityItem, UserSelectable {

    private static final long serialVersionUID = -1589094981643071885L;

    private Date mStartDate;
    private Date mEndDate;
    private Date mPlayDate;

    @Override
    public boolean equals(Object o) {
        // The instanceof test also rejects null.
        if (!(o instanceof Playable)) return false;
        if (this == o) return true;
        Playable p = (Playable) o;
        return getClass().equals(p.getClass()) && getObjectId() == p.getObjectId();
    }

    /**
     * Gets the streams this item can be played from.
     *
     * @return The streams of this item.
     */
    public abstract List<StreamWrapper> getUrls();

    public Date getEndDate() {
        return mEndDate;
    }

    public Date getPlayDate() {
        return mPlayDate;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    /**
     * Gets a value indicating whether this instance is seekable.
     */
    public abstract boolean isSeekable();

    /**
     * Only the first call stamps the time; later calls keep the original value. The play and start
     * stamps below work the same way.
     */
    public void setEndDateToNow() {
        if (mEndDate == null) {
            mEndDate = DateTimeHelpers.getCurrentDate();
        }
    }

    public void setPlayDateToNow() {
        if (mPlayDate == null) {
            mPlayDate = DateTimeHelpers.getCurrentDate();
        }
    }

    public void setStartDateToNow() {
        if (mStartDate == null) {
            mStartDate = DateTimeHelpers.getCurrentDate();
        }
    }

    @Override
    public String toString() {
        // Calls getTitle with a null context, so a subclass's title must work without one.
        return getClass().getSimpleName() + " - " + getObjectId() + " (" + getTitle(null).toString() + ")";
    }

}
