package com.garlano.ituner

import android.util.Base64
import com.garlano.coreprovider.billing.BillingModule
import com.garlano.coreprovider.billing.security.Security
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
import org.robolectric.Shadows.shadowOf
import stubserver.AppRunner
import java.security.KeyPairGenerator
import java.security.Signature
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
        val deadline = System.currentTimeMillis() + 10000
        while (AppSettingsManager.getInstance().latitude == null && System.currentTimeMillis() < deadline) AppRunner.idle(50)

        assertEquals("countryradios", AppSettingsManager.getInstance().appCodename)
        assertEquals(40.71, AppSettingsManager.getInstance().latitude!!, 0.001)
        assertEquals("-74.01", Preferences.getStringSetting(R.string.pref_key_location_ip_longitude))
        assertEquals("us", Preferences.getDefaultCountryCode())
    }

    @Test
    fun theFirstLaunchTimeIsStoredOnce() {
        val firstLaunch = Preferences.getLongSetting(R.string.pref_key_first_launch_time, 0)
        assertTrue(firstLaunch > 0)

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

        Locale.setDefault(Locale.GERMANY)
        consentModule.consentAcceptedOutsideEEA()
        assertEquals(emptyList<String>(), accepted)

        Locale.setDefault(Locale.US)
        consentModule.consentAcceptedOutsideEEA()
        assertEquals(listOf("one", "two"), accepted)
        assertFalse(consentModule.arePersonalizedAdsDisabled())
    }

    @Test
    fun withoutThePlayBillingServiceTheAppStaysFree() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
            .putString(app.getString(R.string.manifest_key_app_def_billing_public_key), Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP))
        var purchased: Boolean? = null

        BillingModule.getComponent(app, app.appUnlockSkus).connect(object : BillingModule.InitListener {
            override fun onInit(appWasPurchased: Boolean) { purchased = appWasPurchased }
        })
        AppRunner.idle(500)

        assertEquals(null, purchased)
        assertTrue(AppSettingsManager.getInstance().isFree)
    }

    @Test
    fun onlyAPurchaseSignedWithTheAppsKeyVerifies() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        val publicKey = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)
        val data = """{"productId":"pro_upgrade","purchaseState":0}"""
        val signature = Signature.getInstance("SHA1withRSA").run {
            initSign(keys.private)
            update(data.toByteArray())
            Base64.encodeToString(sign(), Base64.NO_WRAP)
        }

        assertTrue(Security.verifyPurchase(publicKey, data, signature))
        assertFalse(Security.verifyPurchase(publicKey, data.replace("0}", "1}"), signature))
        assertFalse(Security.verifyPurchase("", data, signature))
    }
}
