/*
 * Starts the app through AppRunner before each test and checks what start-up leaves behind. This
 * covers the settings loaded from the server with the location derived from the IP address, a
 * first-launch time that survives a second onCreate, and the consent module's acceptance handling.
 * Consent acceptance depends on the default locale at the moment of the call.
 */
package com.garlano.ituner

import com.garlano.coreprovider.consent.AdsConsentListener
import com.garlano.ituner.application.AppSettingsManager
import com.garlano.ituner.preference.Preferences
import com.garlano.itunerlib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.AppRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private lateinit var app: MyApplication

    @Before
    fun start() {
        AppRunner.startApp()
        app = MyApplication.getInstance()
    }

    @Test
    fun theAppStartsAndLoadsTheServerSettingsAndItsIpLocation() {
        // Settings arrive asynchronously, so the test idles in 50 ms steps until a latitude
        // appears or ten seconds pass; the assertions below then report any value still missing.
        val deadline = System.currentTimeMillis() + 10000
        while (AppSettingsManager.getInstance().latitude == null && System.currentTimeMillis() < deadline) AppRunner.idle(50)

        assertEquals("countryradios", AppSettingsManager.getInstance().appCodename)
        // Compared with a tolerance of 0.001, because latitude is a floating-point value.
        assertEquals(40.71, AppSettingsManager.getInstance().latitude!!, 0.001)
        // The longitude is kept in preferences as a string, so it is compared as text.
        assertEquals("-74.01", Preferences.getStringSetting(R.string.pref_key_location_ip_longitude))
        assertEquals("us", Preferences.getDefaultCountryCode())
    }

    @Test
    fun theFirstLaunchTimeIsStoredOnce() {
        val firstLaunch = Preferences.getLongSetting(R.string.pref_key_first_launch_time, 0)
        assertTrue(firstLaunch > 0)

        // The 5 ms pause means that a rewrite by onCreate would store a different time, which the
        // equality check below would catch.
        Thread.sleep(5)
        app.onCreate()

        assertEquals(firstLaunch, Preferences.getLongSetting(R.string.pref_key_first_launch_time, 0))
    }

    @Test
    fun consentGivenOutsideTheEeaReachesEveryAdNetwork() {
        val consentModule = app.adsConsentModule
        val accepted = mutableListOf<String>()
        listOf("one", "two").forEach { name ->
            consentModule.addListener(object : AdsConsentListener {
                override fun onConsentAccepted() { accepted += name }
                override fun onConsentRejected() {}
            })
        }

        // With a German locale nothing reaches the listeners; after switching to the US locale,
        // both listeners are told in the order they were added.
        Locale.setDefault(Locale.GERMANY)
        consentModule.consentAcceptedOutsideEEA()
        assertEquals(emptyList<String>(), accepted)

        Locale.setDefault(Locale.US)
        consentModule.consentAcceptedOutsideEEA()
        assertEquals(listOf("one", "two"), accepted)
        assertFalse(consentModule.arePersonalizedAdsDisabled())
    }
}
