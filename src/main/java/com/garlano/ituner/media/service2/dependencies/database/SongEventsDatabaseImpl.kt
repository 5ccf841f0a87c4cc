/*
 * Writes song events through AppSongEvent.report in the caller's DAO session, passing every
 * argument on unchanged.
 */
package com.garlano.ituner.media.service2.dependencies.database

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession
import com.garlano.mytuner.dataprovider.db.objects.AppSongEvent
import java.util.Date

/** Stores song events as [AppSongEvent] rows. */
class SongEventsDatabaseImpl : SongEventsDatabase {
    override fun reportEvent(daoSession: DaoSession, radioId: Long, itunesSongId: Long, rawMetadata: String, actionTaken: Boolean, requestDate: Date) =
        AppSongEvent.report(daoSession, radioId, itunesSongId, rawMetadata, actionTaken, requestDate)
}
