package com.garlano.ituner.media.service2.dependencies.database

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession
import java.util.Date

/** Records which song a radio was playing and whether the user acted on it. */
interface SongEventsDatabase {
    /**
     * The caller passes in the session; this interface holds none of its own.
     */
    fun reportEvent(daoSession: DaoSession, radioId: Long, itunesSongId: Long, rawMetadata: String, actionTaken: Boolean, requestDate: Date)
}
