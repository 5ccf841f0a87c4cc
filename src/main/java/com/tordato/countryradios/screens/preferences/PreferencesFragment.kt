/*
 * Hosts a settings screen whose XML resource id arrives in the fragment arguments, and sends each
 * custom preference type to its own dialog fragment. The lifecycle drives the work. onViewCreated
 * builds the media browser connection. onStart connects it, installs summary providers, fills the
 * country, alarm-radio and equalizer lists, and registers a broadcast receiver and a purchase
 * listener; onStop undoes the connection, the receiver and the listener. onResume and onPause add
 * and remove the shared-preference listener, which reacts to sleep timer, alarm, equalizer and
 * night mode changes. Playback state reported through MediaSessionListener turns the sleep timer
 * on or off.
 */
package com.tordato.countryradios.screens.preferences

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.audiofx.Equalizer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View

import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceDialogFragmentCompat
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceScreen

import com.garlano.android.weak
import com.garlano.coreprovider.billing.BillingModule
import com.garlano.ituner.MyApplication
import com.garlano.ituner.application.AppSettingsManager
import com.garlano.ituner.application.activities.ConsentActivity
import com.garlano.ituner.billing.BillingUseCase
import com.garlano.ituner.media.service2.MediaService2
import com.garlano.ituner.media.service2.connection.MyMediaBrowserConnection
import com.garlano.ituner.media.service2.session.PlaybackStateUtils
import com.garlano.ituner.preference.ExpandableListPreference
import com.garlano.ituner.preference.ExpandableListPreferenceDialogFragmentCompat
import com.garlano.ituner.preference.ImageListPreference
import com.garlano.ituner.preference.ImageListPreferenceDialogFragmentCompat
import com.garlano.ituner.preference.NumberPickerPreference
import com.garlano.ituner.preference.NumberPickerPreferenceDialogFragmentCompat
import com.garlano.ituner.preference.Preferences
import com.garlano.ituner.preference.SupportPreference
import com.garlano.ituner.preference.SupportPreferenceDialogFragmentCompat
import com.garlano.ituner.preference.TimePreference
import com.garlano.ituner.preference.TimePreferenceDialogFragmentCompat
import com.garlano.ituner.preference.WebViewPreference
import com.garlano.ituner.preference.WebViewPreferenceDialogFragmentCompat
import com.garlano.ituner.utils.NightModeUtils
import com.garlano.ituner.utils.UserAlarmUseCase
import com.garlano.mytuner.dataprovider.db.objects.Country
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.tordato.countryradios.repositories.battery.BatteryRestrictionsDataSource
import com.tordato.radios.my.R
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.lang.ref.WeakReference
import java.sql.Date
import java.text.DateFormat
import java.text.SimpleDateFormat

import timber.log.Timber

class PreferencesFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Resolved on first use from the application singleton. It is used both to start purchases and
     * to decide whether the buy-pro entry stays visible.
     */
    val billingModule by lazy { MyApplication.getInstance().billingModule }
    private val analyticsManager by lazy { MyApplication.getInstance().analyticsManager }
    val batteryRestrictions by lazy { BatteryRestrictionsDataSource() }

    /**
     * Assigned in onViewCreated. onStart, onStop and setupTimerPreference read it, so reaching any
     * of them before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var mediaBrowserConnection: MyMediaBrowserConnection

    // refresh the pro upgrade preference once a purchase completes
    private val purchaseListener: BillingModule.PurchaseListener by lazy {
        object : BillingModule.PurchaseListener {
            override fun onAppPurchased() {
                // Posting to the main looper makes the refresh run on the UI thread, whatever
                // thread delivers the purchase callback.
                Handler(Looper.getMainLooper()).post(PurchaseRefreshRunnable(this@PreferencesFragment))
            }
        }
    }
    /**
     * Lazy, so the same receiver instance is registered in onStart and unregistered in onStop. It
     * rebuilds the alarm radio list, which is built from user-selected favorites and recents.
     */
    private val eventsReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // An intent with no action returns early. Any action other than the one listed
                // falls through the when and does nothing.
                when (intent.action ?: return) {
                    "com.garlano.mytuner.events.USER_SELECTED_UPDATE" ->
                        setupAlarmPreference()
                }
            }
        }
    }

    /**
     * Clears reserved icon space on every preference, recursing into nested groups so items
     * without icons sit flush left. The count > 0 guard keeps the do-while from calling
     * getPreference(0) on an empty group. For example, a screen with 2 categories of 3 items each
     * touches 8 preferences: 2 categories plus 6 children.
     */
    fun hideAllPreferenceIcons(preferenceScreen: PreferenceGroup) {
        var i = 0
        val preferenceCount = preferenceScreen.preferenceCount
        if (preferenceCount > 0) {
            do {
                val pref = preferenceScreen.getPreference(i)
                pref.isIconSpaceReserved = false
                if (pref is PreferenceGroup) {
                    hideAllPreferenceIcons(pref)
                }
            } while (++i < preferenceCount)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The preferences XML resource is passed in the arguments
        val preferences = requireArguments().getInt("ARG_PREFERENCES_RES", 0)
        val manager = preferenceManager
            ?: throw RuntimeException("This should be called after super.onCreate.")
        // Passing the existing preferenceScreen as root merges the inflated items into it. The
        // overridden setPreferenceScreen below then strips icon space before the library shows the
        // screen.
        setPreferenceScreen(
            manager.inflateFromResource(
                requireContext(),
                preferences,
                manager.preferenceScreen
            )
        )
    }

    /**
     * PreferenceFragmentCompat has no built-in dialog for these custom types, so each type gets a
     * dialog fragment created from the preference key. The branches are checked in order and the
     * first type match wins.
     */
    override fun onDisplayPreferenceDialog(preference: Preference) {
        // Try if the preference is one of our custom Preferences
        var dialogFragment: PreferenceDialogFragmentCompat? = null
        if (preference is ExpandableListPreference) {
            // Create the dialog with the key of the related Preference
            dialogFragment = ExpandableListPreferenceDialogFragmentCompat.newInstance(
                preference.getKey()
            )
        } else if (preference is TimePreference) {
            dialogFragment = TimePreferenceDialogFragmentCompat.newInstance(preference.getKey())
        } else if (preference is NumberPickerPreference) {
            dialogFragment = NumberPickerPreferenceDialogFragmentCompat.newInstance(
                preference.getKey()
            )
        } else if (preference is ImageListPreference) {
            dialogFragment = ImageListPreferenceDialogFragmentCompat.newInstance(
                preference.getKey()
            )
        } else if (preference is SupportPreference) {
            dialogFragment = SupportPreferenceDialogFragmentCompat.newInstance(
                preference.getKey()
            )
        } else if (preference is WebViewPreference) {
            dialogFragment = WebViewPreferenceDialogFragmentCompat.newInstance(
                preference.getKey()
            )
        }

        // If it was one of our custom Preferences, show its dialog
        if (dialogFragment != null) {
            // The dialog fragment finds its preference by key through its target fragment, so this
            // call must come before show().
            dialogFragment.setTargetFragment(this, 0)
            dialogFragment.show(parentFragmentManager, "preference.dialog")
        } else {
            // Any other DialogPreference, such as ListPreference or MultiSelectListPreference,
            // uses the library's standard dialog.
            super.onDisplayPreferenceDialog(preference)
        }
    }

    override fun onPause() {
        // Pairs with the registration in onResume, so changes made while the fragment is paused
        // are not handled here.
        preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onPause()
    }

    /**
     * A preference without a key returns false without reaching super. Keyed clicks run their
     * extra action and are then always passed to super, so default handling still happens.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        if (preference.key == null) {
            return false
        }
        when {
            preference.key == getString(R.string.pref_key_buy_pro) -> {
                val activity = activity
                // The purchase flow needs an Activity. If the fragment is detached, the click
                // starts nothing.
                if (activity != null) {
                    BillingUseCase.triggerAppPurchase(
                        billingModule, activity,
                        AppSettingsManager.getInstance().proUrl,
                        "pro_upgrade"
                    )
                }
            }
            preference.key == getString(R.string.pref_key_consent_sdk) -> {
                val context = context
                if (context != null) {
                    // Users inside the EEA get the consent screen, and everyone else gets the
                    // privacy policy. A failure to start the activity is logged and reported to
                    // Crashlytics instead of propagating.
                    if (MyApplication.getInstance().adsConsentModule.isUserInsideEea) {
                        try {
                            startActivity(
                                Intent(
                                    context.applicationContext,
                                    ConsentActivity::class.java
                                )
                            )
                        } catch (e: Exception) {
                            Timber.e(e, "Error while starting ConsentActivity")
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    } else {
                        ConsentActivity.showPrivacyPolicy(context)
                    }
                }
            }
            preference.key == getString(R.string.pref_key_battery_restriction) -> {
                val context = requireContext()
                batteryRestrictions.showBatterySettings(context)
                // The analytics event fires only if the app is still restricted at click time. The
                // summary is refreshed in onResume when the user returns from the settings screen.
                if (batteryRestrictions.isBatteryRestricted(context)) {
                    analyticsManager.clickedBatteryPreference()
                }
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    override fun onResume() {
        preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)

        // keep the alarm checkbox in sync with the stored setting
        if (!Preferences.getBooleanSetting(R.string.pref_key_alarm, false)) {
            // The safe cast means nothing changes if the key maps to a preference of another type.
            val cb = findPreference<Preference>(getString(R.string.pref_key_alarm)) as? CheckBoxPreference
            if (cb != null && cb.isChecked) {
                cb.isChecked = false
            }
        }

        findPreference<Preference>(getString(R.string.pref_key_battery_restriction))?.run {
            when {
                // Before API 23 the entry always reads as not restricted and is disabled, so
                // onPreferenceTreeClick never reaches the battery branch there.
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> {
                    setSummary(R.string.TRANS_PREF_BATTERY_SETTINGS_NOT_RESTRICTED)
                    isEnabled = false
                }
                batteryRestrictions.isBatteryRestricted(requireContext()) ->
                    setSummary(R.string.TRANS_PREF_BATTERY_SETTINGS_RESTRICTED)
                else ->
                    setSummary(R.string.TRANS_PREF_BATTERY_SETTINGS_NOT_RESTRICTED)
            }
        }

        super.onResume()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Once detached, getString and requireContext below would throw, so late callbacks are
        // dropped.
        if (!isAdded)
            return

        // cache keys
        val KEY_ALARM_ENABLED =
            getString(R.string.pref_key_alarm)
        val KEY_ALARM_DAYS =
            getString(R.string.pref_key_alarm_days)
        val KEY_ALARM_TIME =
            getString(R.string.pref_key_alarm_time)
        val KEY_ALARM_RADIO =
            getString(R.string.pref_key_alarm_radio)

        // static options
        if (key == getString(R.string.pref_key_default_country)) {
            // nothing to do for the default country
        } else if (key == getString(R.string.pref_key_sleep_timer)) {
            // The picker stores minutes, converted here to milliseconds. For example, 15 becomes
            // 15 * 1000 * 60 = 900000 ms, and 0 means the timer is off.
            val time: Int =
                sharedPreferences.getInt(
                    getString(R.string.pref_key_sleep_timer),
                    0
                ) * 1000 * 60

            // intent
            val ctx = requireContext()
            val alarmManager = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Both branches use a PendingIntent built the same way, so cancel matches the alarm
            // set earlier. A new value also replaces the previous alarm instead of adding a second
            // one.
            val pendingIntent =
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    ctx,
                    PlaybackStateCompat.ACTION_STOP
                )

            // notification manager
            val manager =
                ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Turning the timer off cancels the alarm and the pending intent, stores 0, and
            // removes the notification posted by the else branch.
            if (time == 0) {
                alarmManager.cancel(pendingIntent!!)

                pendingIntent.cancel()
                Preferences.setIntSetting(R.string.pref_key_sleep_timer, 0)
                manager.cancel(MediaService2.SLEEP_TIMER_NOTIFICATION_ID)
            } else {
                // For example, with 900000 ms the stop action fires 15 minutes from now.
                // RTC_WAKEUP wakes the device to deliver it.
                val stopTimeInMilli = System.currentTimeMillis() + time
                alarmManager.set(
                    AlarmManager.RTC_WAKEUP,
                    stopTimeInMilli,
                    pendingIntent!!
                )

                // Uses the default locale's time format. java.sql.Date is a java.util.Date here,
                // so only its time part is printed.
                val format: DateFormat = SimpleDateFormat.getTimeInstance()
                val stopTimeDate = Date(stopTimeInMilli)
                // On API 26 and later a channel with this id must already exist for the
                // notification to appear.
                val notificationBuilder =
                    NotificationCompat.Builder(
                        requireContext(),
                        "DEFAULT_NOTIFICATION_CHANNEL"
                    )
                notificationBuilder.setContentTitle(ctx.getString(R.string.TRANS_PREF_SLEEP_TIMER))
                notificationBuilder.setContentText("Stopping at " + format.format(stopTimeDate))
                // build() needs an icon to show.
                notificationBuilder.setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                // Ongoing, so the user cannot swipe it away; it stays until it is cancelled by its
                // id.
                notificationBuilder.setOngoing(true)
                // The id must match the one manager.cancel uses above.
                manager.notify(MediaService2.SLEEP_TIMER_NOTIFICATION_ID, notificationBuilder.build())

                Timber.e("stopAfter set to : %s", format.format(stopTimeDate))
            }
            // Rechecks the enabled state against the current playback state after every timer
            // change.
            setupTimerPreference()
        } else if (KEY_ALARM_ENABLED == key ||
            KEY_ALARM_DAYS == key ||
            KEY_ALARM_TIME == key ||
            KEY_ALARM_RADIO == key
        ) {
            // Any of the four alarm keys refreshes the enabled states and the radio list, then
            // reschedules the alarm from the stored settings.
            setupAlarmPreference()
            UserAlarmUseCase.scheduleAlarm(requireContext())

            // The analytics event counts only switching the alarm on, not edits to days, time or
            // radio.
            if (KEY_ALARM_ENABLED == key && sharedPreferences.getBoolean(
                    KEY_ALARM_ENABLED,
                    false
                )
            ) {
                analyticsManager.usedAlarm()
            }
        } else if (key == getString(R.string.pref_key_eq)) {
            // Only broadcasts the change; no preset is applied in this fragment.
            EventsHelper.sendEvent(context, "com.garlano.mytuner.events.PREF_EQUALIZER_PRESET_CHANGED")

        } else if (key == getString(R.string.pref_key_night_mode)) {
            // Applied at once, so the theme follows the new value without leaving the screen.
            NightModeUtils.applyNightMode(requireContext())
        }
    }

    override fun onStart() {
        super.onStart()
        // Connection callbacks go to MediaSessionListener and re-run setupTimerPreference. If no
        // controller exists yet, the call at the end of onStart leaves the timer disabled until
        // onConnected.
        mediaBrowserConnection.connect()

        // summary providers
        findPreference<NumberPickerPreference>(getString(R.string.pref_key_sleep_timer))?.run {
            // Summary providers are reinstalled on every start. AlarmTimeSummaryProvider is used
            // as a single object, while the others are built around their preference.
            summaryProvider = SleepTimerSummaryProvider(this, this@PreferencesFragment)
        }
        findPreference<ExpandableListPreference>(getString(R.string.pref_key_alarm_radio))?.run {
            summaryProvider = AlarmLastRadioSummaryProvider(this, this@PreferencesFragment)
        }
        findPreference<TimePreference>(getString(R.string.pref_key_alarm_time))?.run {
            summaryProvider = AlarmTimeSummaryProvider
        }
        findPreference<MultiSelectListPreference>(getString(R.string.pref_key_alarm_days))?.run {
            summaryProvider = MultiSelectSummaryProvider(this)
        }

        // feed country data
        if (isAdded) {
            findPreference<ImageListPreference>(
                resources.getString(R.string.pref_key_default_country)
            )?.let { defaultCountry ->
                val countryEntities = Country.getAll(MyApplication.getInstance().daoSession)
                if (countryEntities != null) {
                    // Three parallel arrays in the same order, so index i holds one country's
                    // name, code and image. If the query returns null, the preference keeps its
                    // existing entries.
                    val values = arrayOfNulls<CharSequence>(countryEntities.size)
                    val codes = arrayOfNulls<CharSequence>(countryEntities.size)
                    val imageUrls = arrayOfNulls<CharSequence>(countryEntities.size)
                    for (i in countryEntities.indices) {
                        values[i] = countryEntities[i].name
                        codes[i] = countryEntities[i].code
                        imageUrls[i] = countryEntities[i].getImageURL(false)
                    }
                    defaultCountry.entries = values
                    defaultCountry.entryValues = codes
                    defaultCountry.setEntryImages(imageUrls)
                }
            }
        }

        // These run on every start because billing state, alarm settings and favorites may have
        // changed while the fragment was stopped.
        setupVersionPreference()
        setupTimerPreference()
        setupAlarmPreference()
        setupEqualizerSetting()
        EventsHelper.registerReceiver(
            context,
            eventsReceiver,
            "com.garlano.mytuner.events.USER_SELECTED_UPDATE"
        )
        // The lazy delegate makes this the same listener instance that onStop removes.
        billingModule.addPurchaseListener(purchaseListener)
    }

    override fun onStop() {
        super.onStop()
        mediaBrowserConnection.disconnect()
        // Mirrors onStart, so the receiver and the purchase listener are registered only while the
        // fragment is started.
        EventsHelper.unregisterReceiver(context, eventsReceiver)
        billingModule.removePurchaseListener(purchaseListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new connection is built for each view. The listener holds the fragment weakly so the
        // connection does not keep a destroyed fragment alive, and the same object acts as both
        // connection and data listener.
        mediaBrowserConnection =
            MyMediaBrowserConnection(
                context,
                MediaService2::class.java
            ).apply {
                val listener = MediaSessionListener(weak(this@PreferencesFragment))
                setConnectionListener(listener)
                addMediaControllerListener(listener)
            }
    }

    /**
     * Every screen set here, including the one inflated in onCreatePreferences, has its icon space
     * removed before the library displays it.
     */
    override fun setPreferenceScreen(preferenceScreen: PreferenceScreen?) {
        if (preferenceScreen != null) {
            hideAllPreferenceIcons(preferenceScreen)
        }

        super.setPreferenceScreen(preferenceScreen)
    }

    /**
     * Sets the enabled state of days, time and radio from the stored alarm flag. It then rebuilds
     * the radio dropdown in this order: the stored radio if it still exists, the last-played
     * option, favorites, then recents.
     */
    fun setupAlarmPreference() {
        if (!isAdded)
            return

        val listDays =
            findPreference<MultiSelectListPreference>(getString(R.string.pref_key_alarm_days))
        val time =
            findPreference<TimePreference>(getString(R.string.pref_key_alarm_time))
        val listRadios =
            findPreference<ExpandableListPreference>(getString(R.string.pref_key_alarm_radio))
        val enabled = Preferences.getBooleanSetting(R.string.pref_key_alarm, false)
        listDays?.isEnabled = enabled
        time?.isEnabled = enabled
        listRadios?.isEnabled = enabled

        if (isAdded) {
            findPreference<ExpandableListPreference>(
                resources.getString(R.string.pref_key_alarm_radio)
            )?.let { epl ->
                val daoSession = MyApplication.getInstance().daoSession

                val radiosList = UserSelectedEntity.getAll(
                    daoSession,
                    UserSelectedEntity.SUBTYPE_FAVORITE,
                    intArrayOf(UserSelectedEntity.TYPE_RADIO)
                )
                val recentsList = UserSelectedEntity.getAll(
                    daoSession,
                    UserSelectedEntity.SUBTYPE_RECENT,
                    intArrayOf(UserSelectedEntity.TYPE_RADIO)
                )

                // currently stored radio id (0 means the last played radio)
                val mainSetting = epl.value.toString().toInt()

                // get stored item
                var radioToSelect =
                    if (mainSetting != 0) Radio.get(
                        daoSession,
                        mainSetting.toLong()
                    ) else null

                // allocate item names and values
                val max =
                    radiosList.size + recentsList.size + (if (mainSetting == 0) 1 else 2)
                val values =
                    arrayOfNulls<CharSequence>(max)
                val codes = arrayOfNulls<CharSequence>(max)

                // allocate item imageUrl and grouping
                val images = arrayOfNulls<CharSequence>(max)
                val groups =
                    arrayOfNulls<CharSequence>(max)

                // initialize counter
                var i = 0
                if (radioToSelect != null) {
                    values[i] = radioToSelect.getTitle(context)
                    codes[i] = radioToSelect.id.toString()
                    images[i] = radioToSelect.getImageURL(false)
                    // An empty group keeps the top entries outside the favorites and recents
                    // groups.
                    groups[i] = ""
                    i++
                }

                // default option: last played radio
                values[i] = getString(R.string.TRANS_PREF_ALARM_SELECT_LAST_RADIO)
                // "0" is the same value the stored setting uses for the last-played option.
                codes[i] = "0"
                images[i] = ""
                groups[i] = ""
                i++

                // init favorites group
                for (s in radiosList) {
                    // skip entries without a stored object
                    val entityItem =
                        s?.getObject(daoSession)
                    if (entityItem == null) {
                        continue
                    }
                    values[i] = entityItem.getTitle(context)
                    // Codes are object ids, the same ids Radio.get looks up, so choosing a list
                    // item stores a value the next rebuild can resolve. The stored radio may
                    // appear both at the top and again in its group.
                    codes[i] = entityItem.objectId.toString()
                    images[i] = entityItem.getImageURL(false)
                    groups[i] = getString(R.string.TRANS_HOME_HEADER_FAVORITES)
                    i++
                }

                // init recents group
                for (s in recentsList) {
                    // skip entries without a stored object
                    val entityItem =
                        s?.getObject(daoSession)
                    if (entityItem == null) {
                        continue
                    }
                    values[i] = entityItem.getTitle(context)
                    codes[i] = entityItem.objectId.toString()
                    images[i] = entityItem.getImageURL(false)
                    groups[i] = getString(R.string.TRANS_HOME_HEADER_RECENTS)
                    i++
                }

                // update dropdown with the i entries filled
                epl.entries = values.copyOf(i)
                epl.entryValues = codes.copyOf(i)
                epl.setEntryImages(images.copyOf(i))
                epl.setEntryGroups(groups.copyOf(i))
            }
        }
    }

    fun setupEqualizerSetting() {
        if (!isAdded)
            return

        // gather data
        val preference =
            findPreference<Preference>(getString(R.string.pref_key_eq))
        // Free builds remove the equalizer entry from its category, and only if both the entry and
        // the category are found. Otherwise the list is filled with the device's presets.
        if (AppSettingsManager.getInstance().isFree) {
            val group =
                findPreference<PreferenceCategory>(getString(R.string.pref_cat_key_start_settings))
            if (preference != null && group != null) {
                group.removePreference(preference)
            }
        } else {
            // Priority 0 on audio session 0 (the global output mix), created only to read the
            // preset names and released once they are read.
            val equalizer =
                Equalizer(0, 1)

            // Slot 0 is the off option, and preset n sits at slot n + 1 with code "n". For
            // example, 5 presets give 6 slots with codes "-1", "0" … "4".
            val numOfPresets: Int = equalizer.numberOfPresets.toInt()

            val presets = arrayOfNulls<String>(
                numOfPresets + 1
            )
            val presetsCodes = arrayOfNulls<String>(
                numOfPresets + 1
            )

            // turn off eq option
            presets[0] = getString(
                R.string.TRANS_EQUALIZER_OFF
            )
            presetsCodes[0] = "-1"
            if (numOfPresets > 0) {
                for (i in 0 until numOfPresets) {
                    presets[i + 1] = equalizer.getPresetName(i.toShort())
                    presetsCodes[i + 1] = "" + i
                }
            }

            // initialize settings
            if (preference is ListPreference) {
                preference.entries = presets
                preference.entryValues = presetsCodes
            }

            // disable the effect
            equalizer.enabled = false
            // Releasing frees the audio effect. The instance must not be used after this line.
            equalizer.release()
        }
    }

    /**
     * The timer is enabled only while a media controller exists and reports playback. Otherwise it
     * is disabled and reset to 0. Connection events, playback changes, timer changes and onStart
     * all call it.
     */
    fun setupTimerPreference() {
        if (!isAdded)
            return

        // gather data
        val timerPreference =
            findPreference<NumberPickerPreference>(getString(R.string.pref_key_sleep_timer))
                ?: return

        if (mediaBrowserConnection.mediaController != null && PlaybackStateUtils.isPlaying(
                mediaBrowserConnection.mediaController.playbackState
            )
        ) {
            timerPreference.isEnabled = true
        } else {
            timerPreference.isEnabled = false
            timerPreference.value = 0
        }
    }

    fun setupVersionPreference() {
        if (!isAdded)
            return

        // gather data
        val appVersionPreference =
            findPreference<Preference>(resources.getString(R.string.pref_key_app_version))
        // The summary shows the application's version name.
        appVersionPreference?.summary = MyApplication.getInstance().versionName

        val buyPreference =
            findPreference<Preference>(resources.getString(R.string.pref_key_buy_pro))
        if (buyPreference != null) {
            // For example, a free build with billing not initialized and an empty proUrl hides the
            // entry. The same build with a proUrl set keeps it.
            val shouldBeVisible = AppSettingsManager.getInstance().isFree && (
                    billingModule.isInitialized() || !AppSettingsManager.getInstance().proUrl.isNullOrEmpty()
                    )
            if (!shouldBeVisible) {
                // Once removed, later calls find null and skip this block. The entry is searched
                // on the root screen.
                preferenceScreen.removePreference(buyPreference)
            }
        }

        val advancedCategory =
            findPreference<PreferenceCategory>(getString(R.string.pref_cat_key_about))
        val tutorialCategory =
            findPreference<Preference>(getString(R.string.pref_key_tutorial))
        // On tablets the tutorial entry is removed from its category when both are found.
        if (MyApplication.getInstance().isTablet && advancedCategory != null && tutorialCategory != null) {
            advancedCategory.removePreference(tutorialCategory)
        }
    }

    /**
     * Each callback does nothing once the fragment has been collected. Connection and
     * playback-state callbacks all re-run the sleep timer check.
     */
    class MediaSessionListener(val owner: WeakReference<PreferencesFragment>) :
        MyMediaBrowserConnection.ConnectionListener,
        MyMediaBrowserConnection.DataListener {

        override fun onConnected() {
            owner.get()?.setupTimerPreference()
        }

        override fun onDisconnected() {
            owner.get()?.setupTimerPreference()
        }

        override fun onPlaybackStateChanged(newState: PlaybackStateCompat?) {
            owner.get()?.setupTimerPreference()
        }

        /**
         * Metadata is ignored because only the playback state decides whether the timer is
         * enabled.
         */
        override fun onMetadataChanged(newMetadata: MediaMetadataCompat?) {
        }
    }
}
