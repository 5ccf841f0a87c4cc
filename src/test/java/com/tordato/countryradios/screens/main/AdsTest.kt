/*
 * Checks which ads the app asks for and when, by reading the messages logged under the tag Ads and
 * the logs of BannerWrapper and InterstitialWrapper. Each test first clears AdManager's static
 * instance, then launch builds MainActivity and waits for the top list and the media controller.
 * showFirstAdRow switches to the list layout and scrolls to the first native row. The shadow main
 * looper's idleFor moves the clock forward to drive banner rounds.
 */
package com.tordato.countryradios.screens.main

import android.content.DialogInterface
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garlano.coreprovider.ads.AdKeywordsProvider
import com.garlano.coreprovider.ads.banners.BannerDynamicParameters
import com.garlano.coreprovider.ads.banners.BannerWrapper
import com.garlano.coreprovider.ads.banners.factory.DefaultBannerFactory
import com.garlano.coreprovider.ads.factories.AdsConfiguration
import com.garlano.coreprovider.preferences.AdPreferencesUseCase
import com.garlano.ituner.MyApplication
import com.garlano.ituner.ad.AdManager
import com.garlano.ituner.application.activities.ConsentActivity
import com.garlano.ituner.preference.Preferences
import com.garlano.itunerlib.R as LibR
import com.tordato.radios.my.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import stubserver.AppRunner
import stubserver.AppRunner.waitFor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppRunner.LinkedMediaController::class])
class AdsTest {

    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun start() {
        // A new process: no ad state left from an earlier app
        ReflectionHelpers.setStaticField(AdManager::class.java, "sInstance", null)
        AppRunner.startApp()
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    private fun launch() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits for both the list data and the media connection, which the tests tap and play
        // through.
        waitFor { (topList()?.adapter?.itemCount ?: 0) > 0 && activity.connection.mediaController != null }
    }

    /**
     * Recursive walk that skips any subtree not shown and collects RecyclerViews in depth-first
     * order.
     */
    private fun visible(root: View): List<RecyclerView> = if (!root.isShown) emptyList()
        else listOfNotNull(root as? RecyclerView) + ((root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { visible(g.getChildAt(it)) } } ?: emptyList())

    /**
     * The first visible list with id rv_list, so lists on hidden pages are ignored.
     */
    private fun topList() = visible(activity.window.decorView).firstOrNull { it.id == R.id.rv_list }

    /** The ad requests the networks got, e.g. "Banner request for <unit> keywords=[] extras=[]: no fill". */
    private fun adRequests(kind: String = "") = ShadowLog.getLogsForTag("Ads").map { it.msg }.filter { it.startsWith(kind) }

    /**
     * Reads an ad unit from the app's metadata bundle; null if the key is absent.
     */
    private fun unit(key: String) = MyApplication.getInstance().metadataBundle.getString(key)

    private fun showFirstAdRow(): View {
        activity.findViewById<View>(R.id.ib_listing_type_list).performClick()
        waitFor { topList()!!.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View?>(R.id.tv_subtitle) != null }
        // Native rows sit at 9k − 1, so position 8 is the first one.
        topList()!!.scrollToPosition(8)
        waitFor { topList()!!.findViewHolderForAdapterPosition(8) != null }
        return topList()!!.findViewHolderForAdapterPosition(8)!!.itemView
    }

    @Test
    fun aFreeUsersMainScreenAsksForABannerFromEachNetworkInTurn() {
        launch()
        val premium = unit("pub_admob_banner_premium")
        // Field 3 of each line is the unit: "Banner request for <unit> ..." splits into Banner,
        // request, for, <unit>. The premium unit is asked before the regular one.
        assertEquals(listOf(premium, unit("pub_admob_banner")), adRequests("Banner").map { it.split(" ")[3] })

        // After 20 s a new round starts, again with the premium unit.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20))
        assertEquals(premium, adRequests("Banner")[2].split(" ")[3])
    }

    @Test
    fun aBannerOrderOfNetworksTheFactoryCantBuildAsksForNoBannerAndKeepsRunning() {
        launch()
        // Names the factory holds configurations for but, per the test name, cannot build, so each
        // attempt fails.
        val factory = DefaultBannerFactory(listOf(AdsConfiguration("other", 1, "unit"), AdsConfiguration("another", 2, "unit2")), listOf("other", "another"))
        val wrapper = BannerWrapper(factory, object : AdKeywordsProvider { override fun getAdKeywords(): List<String>? = null },
            object : BannerDynamicParameters { override fun getRestartTimeMillis() = 120000L }, MyApplication.getInstance().adsConsentModule)
        val container = FrameLayout(activity)
        wrapper.onStart(activity, container)

        // Each 20 s round tries the networks again
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60))
        // No banner view is ever added to the container.
        assertEquals(0, container.childCount)
        // At least three failures in 60 s, one per 20 s round.
        assertTrue(ShadowLog.getLogsForTag("BannerWrapper").count { it.msg == "Error when showing other banner." } >= 3)
        wrapper.onDestroy()
    }

    @Test
    fun theZappingInterstitialIsAskedForAfterTheConfiguredTapsAndNotAgainWithinTheCooldown() {
        // Installed an hour ago: past the wait before a first interstitial
        Preferences.setLongSetting(LibR.string.pref_key_first_launch_time, System.currentTimeMillis() - 3600000)
        launch()
        // Keeps the text of each InterstitialWrapper message between ": " and " OR", filtered to
        // countdown and ignore messages.
        val zapping = { ShadowLog.getLogsForTag("InterstitialWrapper").map { it.msg.substringAfter(": ").substringBefore(" OR") }.filter { "left" in it || "ignoring" in it } }
        // Tap n clicks row n % 3, giving rows 0, 1, 2, 0, 1, 2, and waits for message n + 1, so
        // each tap is matched to one log line.
        val tap = { n: Int -> topList()!!.findViewHolderForAdapterPosition(n % 3)!!.itemView.performClick(); waitFor { zapping().size == n + 1 } }
        (0..2).forEach(tap)
        // Three taps count down from 2 to 0 clicks left.
        assertEquals(listOf("2 clicks left", "1 clicks left", "0 clicks left"), zapping())

        // An interstitial was just dismissed
        AdPreferencesUseCase(activity).timestampForLastInterstitialDismissed = System.currentTimeMillis()
        (3..5).forEach(tap)
        // Within the cooldown, each of the next three taps is ignored with the 120 s message.
        assertEquals(List(3) { "120 seconds haven't passed yet, ignoring request..." }, zapping().drop(3))
    }

    @Test
    fun aListShowsInHouseNativeRowsAtTheCodesIntervalWhenTheNetworkHasNoFill() {
        launch()
        val ad = showFirstAdRow()
        val adapter = topList()!!.adapter!!
        // View type 0 marks native rows at 9k − 1: for 27 items, 27 / 9 = 3 gives positions 8, 17
        // and 26.
        assertEquals((1..adapter.itemCount / 9).map { it * 9 - 1 }, (0 until adapter.itemCount).filter { adapter.getItemViewType(it) == 0 })

        // The loading overlay hides once the ad row has its content.
        waitFor { ad.findViewById<View>(LibR.id.loading_overlay).visibility == View.GONE }
        // With no network fill, the row shows one of these in-house promotions.
        assertTrue(ad.findViewById<TextView>(LibR.id.appinstall_headline).text in listOf("Solitaire", "Word Search", "myTuner Radio Free"))
        assertEquals(listOf(unit("pub_admob_native_premium"), unit("pub_admob_native")), adRequests("Native").map { it.split(" ")[3] })
    }

    @Test
    fun afterAnUnlockNoAdIsRequestedAndTheBannerContainerIsHidden() {
        launch()
        showFirstAdRow()
        waitFor { adRequests("Native").size == 2 }
        // Snapshot of all ad log lines before the unlock.
        val before = adRequests().size
        // A verified purchase, as billing reports it
        MyApplication.getInstance().billingModule.purchaseListeners.toList().forEach { it.onAppPurchased() }

        // Idles 30 s, longer than a 20 s banner round, so any request after the unlock would be
        // logged.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30))
        topList()!!.findViewHolderForAdapterPosition(7)!!.itemView.performClick()
        // Stopping and restarting gives the activity another chance to request ads.
        controller.stop().restart()
        AppRunner.idle(500)
        assertEquals(before, adRequests().size)
        // No native rows remain in the list after the unlock.
        assertEquals(0, (0 until topList()!!.adapter!!.itemCount).count { topList()!!.adapter!!.getItemViewType(it) == 0 })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.banner_container).visibility)
    }

    @Test
    fun refusingPersonalizedAdsPutsNpaOnEveryRequest() {
        // Opens the consent screen and presses its dialog's negative button, refusing personalized
        // ads.
        Robolectric.buildActivity(ConsentActivity::class.java).setup()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppRunner.idle(0)
        launch()
        showFirstAdRow()
        waitFor { adRequests("Native").size == 2 }

        // All three ad kinds were requested, and each line must carry npa=1.
        assertEquals(setOf("Banner", "Interstitial", "Native"), adRequests().map { it.substringBefore(" ") }.toSet())
        // The message joins all lines, so a failure prints every request.
        assertTrue(adRequests().joinToString("\n"), adRequests().all { "npa=1" in it })
    }
}
