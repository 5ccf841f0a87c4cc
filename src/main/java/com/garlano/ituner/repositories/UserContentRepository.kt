/*
 * Reads and changes the user's favorite and recent radios and podcasts, which are stored as
 * UserSelectedEntity rows. Each row is turned into a holder with its resolved object, timestamp
 * and order. The list getters filter, sort with the comparators below and drop rows whose object
 * no longer resolves. Writes hand the application context and session to UserSelectedEntity.
 */
package com.garlano.ituner.repositories

import com.garlano.ituner.MyApplication
import com.garlano.ituner.repositories.model.UserSelectableHolder
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity

/**
 * Entity types both list queries below are limited to.
 */
internal val USER_ENTITY_TYPES =
    intArrayOf(
        UserSelectedEntity.TYPE_RADIO,
        UserSelectedEntity.TYPE_PODCAST
    )

/**
 * Yields null for a null row or a row whose object can't be loaded, which lets mapNotNull drop it.
 */
internal fun UserSelectedEntity?.toUserContentInfo(session: DaoSession) =
    this?.getObject(session)?.let {
        UserSelectableHolder(
            selectable = it,
            timestamp = this.timestamp,
            order = this.order
        )
    }

class UserContentRepository {
    private val context: MyApplication
        get() = MyApplication.getInstance()

    private val session: DaoSession
        get() = MyApplication.getInstance().daoSession

    // Higher order first, then newest first
    private val sortByPreferenceAndTimestamp: Comparator<UserSelectedEntity> by lazy {
        Comparator<UserSelectedEntity> { o1, o2 ->
            when {
                // Comparing o2 to o1 reverses the order: o1.order 1 and o2.order 3 give
                // 3.compareTo(1) = 1, so o1 sorts after o2.
                o1.order != o2.order -> o2.order.compareTo(o1.order)
                // Ties on order fall through to timestamps: a larger o1 timestamp returns -1,
                // placing the newer entry first.
                o2.timestamp < o1.timestamp -> -1
                o2.timestamp == o1.timestamp -> 0
                else -> 1
            }
        }
    }
    // Newest first
    private val sortByTimestamp: Comparator<UserSelectedEntity> by lazy {
        Comparator<UserSelectedEntity> { o1, o2 ->
            when {
                o2.timestamp < o1.timestamp -> -1
                o2.timestamp == o1.timestamp -> 0
                else -> 1
            }
        }
    }

    fun changeFavorites(deleteIds: List<Long>, favorites: List<UserSelectableHolder>) =
        UserSelectedEntity.changeFavorites(
            context,
            session,
            deleteIds,
            favorites.map {
                // Each holder is unpacked into the id and entity type its selectable reports,
                // keeping its timestamp and order.
                UserSelectedEntity.FavoriteInfo(
                    it.selectable,
                    it.selectable.objectId,
                    it.selectable.selectedEntityType,
                    it.timestamp,
                    it.order
                )
            }
        )

    fun createRecent(selectable: UserSelectable) =
        UserSelectedEntity.createRecent(context, session, selectable)

    /**
     * Rows are filtered again by isFavorite after the query and sorted by order, then time; a null
     * query result gives an empty list.
     */
    val favorites: List<UserSelectableHolder>
        get() = UserSelectedEntity.getAll(session, 0, USER_ENTITY_TYPES)
            ?.filter { it.isFavorite }
            ?.sortedWith(sortByPreferenceAndTimestamp)
            ?.mapNotNull { it.toUserContentInfo(session) }
            ?: emptyList()

    /**
     * Recents are sorted by timestamp alone, newest first, and unresolved rows are dropped.
     */
    val recents: List<UserSelectableHolder>
        get() = UserSelectedEntity.getAll(session, 1, USER_ENTITY_TYPES)
            ?.filter { it.isRecent }
            ?.sortedWith(sortByTimestamp)
            ?.mapNotNull { it.toUserContentInfo(session) }
            ?: emptyList()

    fun isFavorite(selectable: UserSelectable) =
        UserSelectedEntity.isFavorite(session, selectable)

    fun isRecent(selectable: UserSelectable) =
        UserSelectedEntity.isRecent(session, selectable)

    /**
     * True creates the favorite and false deletes it; both sync calls take the context along with
     * the session.
     */
    fun setIsFavorite(selectable: UserSelectable, isFavorite: Boolean) = when (isFavorite) {
        true -> UserSelectedEntity.createFavoriteAndSync(context, session, selectable)
        false -> UserSelectedEntity.deleteFavoriteAndSync(context, session, selectable)
    }

    fun toggleFavorite(selectable: UserSelectable) =
        UserSelectedEntity.toggleAsFavoriteAndSync(context, session, selectable)
}
