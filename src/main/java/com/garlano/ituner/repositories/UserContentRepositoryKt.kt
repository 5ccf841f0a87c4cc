@file:JvmName("UserContentRepositoryKt")

package com.garlano.ituner.repositories

import com.garlano.ituner.repositories.model.UserSelectableHolder
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity

/**
 * Entity types passed to every getAll query in this repository.
 */
internal val USER_ENTITY_TYPES =
    intArrayOf(
        0,
        1
    )

/**
 * Returns null when the entity is null or its object cannot be loaded, which lets callers drop it
 * with mapNotNull.
 */
internal fun UserSelectedEntity?.toUserContentInfo(session: DaoSession) =
    this?.getObject(session)?.let {
        UserSelectableHolder(
            selectable = it,
            timestamp = this.timestamp,
            order = this.order
        )
    }
