/*
 * Tests UserContentRepository against the database the app sets up when AppRunner starts it.
 * Favorites toggle on and off, each toggle sends a local broadcast, and recents keep one entry per
 * station, newest first. changeFavorites applies deletions and a new order together, and a fresh
 * repository must read that result back. Radios are loaded by id through the application's
 * daoSession.
 */
package com.garlano.ituner.repositories

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garlano.ituner.MyApplication
import com.garlano.ituner.repositories.model.UserSelectableHolder
import com.garlano.mytuner.dataprovider.db.objects.Radio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.AppRunner

@RunWith(RobolectricTestRunner::class)
class UserContentRepositoryTest {

    /**
     * A new instance is made for each test, since JUnit creates a new test object per test method.
     */
    private val repository = UserContentRepository()

    @Before
    fun start() {
        AppRunner.startApp()
    }

    private fun radio(id: Long) = Radio.get(MyApplication.getInstance().daoSession, id)

    private fun List<UserSelectableHolder>.ids() = map { it.selectable.objectId }

    @Test
    fun aFavoriteTogglesOnAndOffAndTellsTheScreens() {
        var updates = 0
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updates++
            }
        }, IntentFilter("com.garlano.mytuner.events.USER_SELECTED_UPDATE"))

        // toggleFavorite returns the new state, true when it adds and false when it removes, so
        // toggling twice leaves no favorites.
        assertTrue(repository.toggleFavorite(radio(3)))
        assertEquals(listOf(3L), repository.favorites.ids())
        assertTrue(repository.isFavorite(radio(3)))

        assertFalse(repository.toggleFavorite(radio(3)))
        assertEquals(emptyList<Long>(), repository.favorites.ids())
        // Idling lets the broadcasts arrive; the count of 2 is one broadcast per toggle.
        AppRunner.idle(200)
        assertEquals(2, updates)
    }

    @Test
    fun recentsAreNewestFirstWithoutDuplicates() {
        repository.createRecent(radio(1))
        // The pauses of over a second give each recent a later timestamp than the one before it.
        Thread.sleep(1100)
        repository.createRecent(radio(2))
        Thread.sleep(1100)
        repository.createRecent(radio(1))

        // Radio 1 was recorded again last, so it moves to the front instead of appearing twice.
        assertEquals(listOf(1L, 2L), repository.recents.ids())
    }

    @Test
    fun reorderedAndDeletedFavoritesPersist() {
        listOf(1L, 2L, 3L).forEach { repository.setIsFavorite(radio(it), true) }
        val (first, second, third) = repository.favorites
        // The favorites come back newest first, so adding 1, 2, 3 yields [3, 2, 1].
        assertEquals(listOf(3L, 2L, 1L), listOf(first, second, third).ids())

        // The second favorite's id goes in the delete list, and the first and third are passed
        // with positions 1 and 2, keeping their original timestamps.
        repository.changeFavorites(listOf(second.selectable.objectId), listOf(
            UserSelectableHolder(first.selectable, first.timestamp, 1),
            UserSelectableHolder(third.selectable, third.timestamp, 2)))
        MyApplication.getInstance().daoSession.database.close()

        // A new repository must see the deletion and the new order, [1, 3].
        assertEquals(listOf(1L, 3L), UserContentRepository().favorites.ids())
    }
}
