/*
 * Robolectric tests of reordering favorites. Setup marks radios 1, 2 and 3 as favorites before the
 * main activity is built, opens the favorites tab, waits for the three titles, and taps edit to
 * reach the reorder screen. One test drags the first row down, deletes a row and saves; the other
 * deletes a row and cancels. Both check the favorites screen and the order stored in the
 * repository.
 */
package com.tordato.countryradios.screens.reorderfavorites

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.ituner.MyApplication
import com.garlano.ituner.repositories.UserContentRepository
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tordato.countryradios.screens.favoritesrecents.FavoritesRecentsFragment
import com.tordato.countryradios.screens.main.MainActivity
import com.tordato.radios.my.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import stubserver.AppRunner
import stubserver.AppRunner.waitFor

@RunWith(RobolectricTestRunner::class)
class ReorderFavoritesFragmentTest {

    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Evaluated on every access, so it returns whichever fragment is primary in the nav host: the
     * favorites screen before edit and again after save or cancel.
     */
    private val screen get() = controller.get().supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    @Before
    fun start() {
        AppRunner.startApp()
        listOf(1L, 2L, 3L).forEach { UserContentRepository().setIsFavorite(Radio.get(MyApplication.getInstance().daoSession, it), true) }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<BottomNavigationView>(R.id.cr_bottombar).selectedItemId = R.id.tab_favorites
        waitFor { favorites() == listOf("Empire News", "Bay Rock Radio", "Sunset Pop FM") }
        screen.requireView().findViewById<View>(R.id.editFavorites).performClick()
        waitFor { screen is ReorderFavoritesFragment && rows().size == 3 }
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    /**
     * Null while the favorites screen is not primary, so waitFor keeps polling after save or
     * cancel until that screen is back.
     */
    private fun favorites() = (screen as? FavoritesRecentsFragment)?.view?.findViewById<View>(R.id.favorites_fragment)
        ?.findViewById<RecyclerView>(R.id.resultsShortList)?.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() } }

    private fun list() = screen.requireView().findViewById<RecyclerView>(R.id.rv_list)

    /**
     * Children are sorted by top so the list matches screen order, because child order need not
     * follow screen order after a drag.
     */
    private fun rows() = list().let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) }.sortedBy { it.top } }

    private fun titles() = rows().map { it.findViewById<TextView>(R.id.title).text.toString() }

    private fun dragTheFirstRowDownOneRow() {
        val row = rows()[0]
        val handle = row.findViewById<View>(R.id.drag_handle)
        val x = row.left + handle.left + handle.width / 2f
        var y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        // Every event shares the same down time, so the list treats them as one gesture, and each
        // event uses the current y.
        fun send(action: Int) = list().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
        send(MotionEvent.ACTION_DOWN)
        // Six moves of a fifth of the row height each end 1.2 rows below the start; with a 100 px
        // row, y goes from 50 to 170, past the next row's middle at 150.
        repeat(6) {
            y += row.height / 5f
            send(MotionEvent.ACTION_MOVE)
            AppRunner.idle(20)
        }
        send(MotionEvent.ACTION_UP)
        AppRunner.idle(500)
    }

    @Test
    fun draggedAndDeletedFavoritesAreSavedAndShowInTheNewOrder() {
        dragTheFirstRowDownOneRow()
        assertEquals(listOf("Bay Rock Radio", "Empire News", "Sunset Pop FM"), titles())
        rows()[2].findViewById<View>(R.id.delete).performClick()
        waitFor { titles() == listOf("Bay Rock Radio", "Empire News") }

        screen.requireView().findViewById<View>(R.id.save).performClick()
        waitFor { favorites() == listOf("Bay Rock Radio", "Empire News") }
        // The stored ids match the new titles: 2 is Bay Rock Radio, 3 is Empire News, and radio 1,
        // Sunset Pop FM, was the row deleted.
        assertEquals(listOf(2L, 3L), UserContentRepository().favorites.map { it.selectable.objectId })
    }

    @Test
    fun cancelLeavesTheFavoritesUnchanged() {
        rows()[0].findViewById<View>(R.id.delete).performClick()
        waitFor { rows().size == 2 }

        screen.requireView().findViewById<View>(R.id.cancel).performClick()
        waitFor { favorites() == listOf("Empire News", "Bay Rock Radio", "Sunset Pop FM") }
        // Cancel must keep all three favorites, in the original id order 3, 2, 1.
        assertEquals(listOf(3L, 2L, 1L), UserContentRepository().favorites.map { it.selectable.objectId })
    }
}
