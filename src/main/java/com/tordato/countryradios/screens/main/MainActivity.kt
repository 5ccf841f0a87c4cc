/*
 * Sets up the app's main screen: the bottom tab bar, built either from the standard menu or from a
 * remotely configured order of beta tabs, drives a navigation graph whose start destination is the
 * first tab. onCreate builds tabs, navigation, the optional battery-settings dialog and the media
 * browser connection. onStart and onStop connect and disconnect that connection, register and
 * unregister the events receiver and forward the ad lifecycle. When playback starts, a nested
 * listener reads the activity's battery, batteryDialog, batteryDialogDisplayed and analytics
 * fields to decide whether to show the dialog.
 */
package com.tordato.countryradios.screens.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation
import androidx.navigation.ui.setupWithNavController
import com.garlano.android.weak
import com.garlano.coreprovider.ads.banners.calculateAdaptiveBannerHeight
import com.garlano.coreprovider.cast.GoogleCastVolumeHelper
import com.garlano.ituner.MyApplication
import com.garlano.ituner.ad.AdManager
import com.garlano.ituner.analytics2.AnalyticsManager2
import com.garlano.ituner.application.AppSettingsManager
import com.garlano.ituner.location.MytunerLocationManager
import com.garlano.ituner.media.service2.MediaService2
import com.garlano.ituner.media.service2.connection.MyMediaBrowserConnection
import com.garlano.ituner.media.service2.session.PlaybackStateUtils
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.countryradios.repositories.battery.BatteryRestrictionsDataSource
import com.tordato.radios.my.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class MainActivity : AppCompatActivity() {
    /**
     * Scoped to this activity; its userActions stream is observed from onCreate.
     */
    private val viewModel: MainActivityViewModel by viewModels()

    /**
     * Assigned in onCreate and read by MainActivityDataListener, which is why it is internal.
     */
    internal lateinit var analytics: AnalyticsManager2
    internal lateinit var battery: BatteryRestrictionsDataSource
    /**
     * Holds the startup timer so onDestroy can dispose it before the delayed runnable runs.
     */
    private val rxDisposable = CompositeDisposable()

    private lateinit var bottomBar: BottomNavigationView

    /**
     * Stays null unless the battery was restricted when onCreate ran; save and restore of its
     * state are skipped while it is null.
     */
    private var batteryDialog: AlertDialog? = null
    /**
     * Loaded from a stored preference at the end of onCreate; a true value keeps the dialog from
     * being shown on playback.
     */
    internal var batteryDialogDisplayed: Boolean = false

    /**
     * Created in onCreate, so onStart's connect() relies on onCreate having run first.
     */
    lateinit var connection: MyMediaBrowserConnection

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cr_activity_main)

        // Tablets and TV may rotate freely; every other device is locked to portrait.
        requestedOrientation = if (MyApplication.getInstance().isTablet || MyApplication.getInstance().isAndroidTV) {
            ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Reserves the adaptive banner's height before AdManager.onStart fills the container.
        findViewById<View?>(R.id.banner_container)?.minimumHeight = calculateAdaptiveBannerHeight()

        // User action events observer
        viewModel.userActions.observe(this, MainActivityUserActionObserver(this))

        analytics = MyApplication.getInstance().analyticsManager
        battery = BatteryRestrictionsDataSource()

        // Run a one-off task 5 seconds after creation
        rxDisposable.add(
            Completable.timer(5, TimeUnit.SECONDS, Schedulers.computation())
                .subscribeOn(AndroidSchedulers.mainThread())
                .andThen(Completable.fromRunnable(MainActivityStartUpdateRunnable))
                .subscribe()
        )

        // Bottom bar layout
        bottomBar = findViewById(R.id.cr_bottombar)
        // fetchAndActivate is asynchronous, so the reads below see values that are already active,
        // and a newly fetched order takes effect on a later creation.
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(MainActivityRemoteConfigListener)
        if (firebaseRemoteConfig.getBoolean("BETA_REGIONALS_ENABLED")) {
            bottomBar.inflateMenu(R.menu.bottombar_tabs_regionals_beta)

            // Each flag records whether the custom order kept a required kind of tab;
            // showDefaultTabs stays true unless the whole order is parsed without an exception.
            var hasFavorites = false
            var hasRadiosListings = false
            var hasPreferences = false
            var showDefaultTabs = true

            // Keeps the inflated beta items because the menu is cleared next and items are
            // re-added by their 1-based position in this list.
            val tabsCopy = mutableListOf<MenuItem>().apply {
                val menu = bottomBar.menu
                repeat(menu.size()) {
                    add(menu.getItem(it))
                }
            }

            try {
                // The value is comma-separated 1-based positions. Empty entries are skipped, so
                // "2,,1" gives two tabs. A non-numeric or out-of-range entry throws, and the catch
                // then keeps the defaults.
                val orderString = firebaseRemoteConfig.getString("BETA_REGIONALS_MENU_ORDER")
                val order = orderString.split(",")
                bottomBar.menu.clear()
                order.forEach {
                    if (it.isEmpty()) return@forEach

                    // Position "3" maps to index 2, the third item of the original beta menu.
                    val index = it.toInt() - 1
                    val tabItem = tabsCopy[index]
                    bottomBar.menu.add(
                        tabItem.groupId, tabItem.itemId, tabItem.order, tabItem.title
                    ).setIcon(tabItem.icon)

                    // Home, nationals, regions and stations all count as a radio listing tab.
                    when (tabItem.itemId) {
                        R.id.tab_favorites -> hasFavorites = true
                        R.id.tab_home -> hasRadiosListings = true
                        R.id.tab_nationals -> hasRadiosListings = true
                        R.id.tab_regions -> hasRadiosListings = true
                        R.id.tab_stations -> hasRadiosListings = true
                        R.id.tab_preferences -> hasPreferences = true
                    }
                }
                showDefaultTabs = false
            } catch (e: Exception) {
                // Invalid order: the default tabs are restored below
            }

            // Restores the full beta menu when parsing failed or any of the three required kinds
            // is missing. An empty order string adds no tabs, leaves hasFavorites false and lands
            // here, so the menu is never empty at getItem(0) below.
            if (showDefaultTabs or !hasRadiosListings or !hasFavorites or !hasPreferences) {
                bottomBar.menu.clear()
                bottomBar.inflateMenu(R.menu.bottombar_tabs_regionals_beta)
            }
        } else {
            bottomBar.inflateMenu(R.menu.bottombar_tabs)
        }

        // Applies to either menu; the podcasts tab is dropped when the feature is off or no
        // default country is set.
        if (!resources.getBoolean(R.bool.cr_podcasts_enabled) || getString(R.string.cr_default_country).isEmpty()) {
            bottomBar.menu.removeItem(R.id.tab_podcasts)
        }

        // The start destination is the id of whatever tab ends up first, so graph destination ids
        // must match menu item ids.
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        navController.graph = navController
            .navInflater
            .inflate(R.navigation.cr_nav_graph_main)
            .apply { startDestination = bottomBar.menu.getItem(0).itemId }
        // This call keeps the selected tab in step with destination changes.
        bottomBar.setupWithNavController(navController)

        // Replaces the selection listener installed by setupWithNavController, so tab taps are
        // routed through MainActivityBottomNavListener with the same navController.
        bottomBar.setOnNavigationItemSelectedListener(MainActivityBottomNavListener(this, navController))

        // Battery settings dialog when needed
        if (battery.isBatteryRestricted(this)) {
            // Only built here; it is shown from onPlaybackStateChanged. Because it is not
            // cancelable, only the OK or Cancel button closes it.
            val dialogBuilder = AlertDialog.Builder(this, R.style.Best_Base_Dialog)
                .setTitle(R.string.TRANS_PREF_BATTERY_SETTINGS)
                .setMessage(R.string.TRANS_BATTERY_SETTINGS_MESSAGE)
                .setPositiveButton(R.string.TRANS_GENERAL_OK, MainActivityBatteryAcceptListener(this))
                .setNegativeButton(R.string.TRANS_GENERAL_CANCEL, MainActivityBatteryCancelListener(this))
                .setCancelable(false)
            batteryDialog = dialogBuilder.create()
        }

        // The data listener gets a weak reference, so the connection does not keep the activity
        // reachable.
        connection = MyMediaBrowserConnection(this, MediaService2::class.java).apply {
            setConnectionListener(MainActivityConnectionListener())
            addMediaControllerListener(MainActivityDataListener(this@MainActivity.weak))
        }

        AdManager.getInstance().onCreate(this)

        batteryDialogDisplayed =
            PreferencesHelpers.getBooleanSetting(this, R.string.pref_key_battery_dialog_displayed, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the startup timer if it has not fired yet.
        rxDisposable.clear()
        AdManager.getInstance().onDestroy()
    }

    /**
     * The Cast volume helper gets key events first; an event it does not handle, or a null event,
     * takes the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?) =
        if (event != null && GoogleCastVolumeHelper.processVolumeEvents(event)) true else super.dispatchKeyEvent(event)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The location manager receives every permission result after the default handling.
        MytunerLocationManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // onCreate has already rebuilt batteryDialog by this point, so a saved state is applied
        // only when the battery is still restricted.
        savedInstanceState.getBundle(BATTERY_DIALOG_KEY)?.let { bundle ->
            batteryDialog?.onRestoreInstanceState(bundle)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        batteryDialog?.onSaveInstanceState()?.let { outState.putBundle(BATTERY_DIALOG_KEY, it) }
    }

    override fun onStart() {
        super.onStart()
        // Paired with disconnect() in onStop, so the connection is open only while the activity is
        // started.
        connection.connect()

        // Registered only between onStart and onStop, so the rater can appear only while the
        // screen is visible.
        EventsHelper.registerReceiver(
            this, eventsReceiver,
            "com.garlano.mytuner.events.SHOW_RATER",
            "com.garlano.mytuner.events.FINISH_UPDATE_DB"
        )

        AdManager.getInstance().onStart(this, R.id.banner_container)
        MytunerLocationManager.triggerLocationUpdate(this)
    }

    override fun onStop() {
        super.onStop()
        EventsHelper.unregisterReceiver(this, eventsReceiver)
        connection.disconnect()
        AdManager.getInstance().onStop()
    }

    /**
     * Shows the rater on SHOW_RATER; FINISH_UPDATE_DB only logs. Other actions and a null intent
     * are ignored.
     */
    private val eventsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.garlano.mytuner.events.SHOW_RATER" -> AppSettingsManager.getInstance().showRater(this@MainActivity)
                "com.garlano.mytuner.events.FINISH_UPDATE_DB" -> Log.d("Finish DB", "finish updating db")
            }
        }
    }

    /**
     * Does nothing once the activity has been collected.
     */
    class MainActivityDataListener(private val activity: WeakReference<MainActivity>) : MyMediaBrowserConnection.DataListener {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {}

        /**
         * The dialog shows only when playback is playing, the battery is restricted at that
         * moment, the stored flag is false, and the dialog exists and is not already showing. A
         * second play event while the dialog is open therefore logs no second analytics event.
         */
        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            if (PlaybackStateUtils.isPlaying(playbackState)) {
                val activity = activity.get()
                if (activity != null) {
                    if (activity.battery.isBatteryRestricted(activity) && !activity.batteryDialogDisplayed) {
                        val batteryDialog = activity.batteryDialog
                        if (batteryDialog != null && !batteryDialog.isShowing) {
                            batteryDialog.show()
                            activity.analytics.showedBatteryPopup()
                        }
                    }
                }
            }
        }
    }

    /**
     * Only logs connection changes; no other code here depends on them.
     */
    class MainActivityConnectionListener : MyMediaBrowserConnection.ConnectionListener {
        override fun onConnected() {
            Timber.d("onConnected()")
        }

        override fun onDisconnected() {
            Timber.d("onDisconnected()")
        }
    }

    companion object {
        /**
         * Bundle key under which the battery dialog's state is saved and restored.
         */
        private const val BATTERY_DIALOG_KEY = "BATTERY_DIALOG"
    }
}
