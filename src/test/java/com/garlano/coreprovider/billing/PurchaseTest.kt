/*
 * Tests the app's purchase handling against a 2048-bit RSA key pair created in the companion
 * object. KeyedApplication writes the pair's public key into the manifest metadata that the app
 * reads. purchase() builds a purchase JSON and signs it with SHA1withRSA. deliver() feeds that
 * purchase to the billing module's private listener by reflection, with an OK result. The tests
 * then read isFree from AppSettingsManager and check the purchase listener callback. They also
 * call Security.verifyPurchase directly.
 */
package com.garlano.coreprovider.billing

import android.util.Base64
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.garlano.ituner.MyApplication
import com.garlano.coreprovider.billing.security.Security
import com.garlano.ituner.application.AppSettingsManager
import com.garlano.itunerlib.R
import com.tordato.countryradios.CountryRadiosApplication
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.AppRunner
import java.security.KeyPairGenerator
import java.security.Signature

/** The app with the store's public key of a test key pair in its manifest settings. */
class KeyedApplication : CountryRadiosApplication() {
    override fun onCreate() {
        // The key is written into the package's metadata before super.onCreate(), so it is already
        // in place when the app's own start-up runs.
        shadowOf(packageManager).getInternalMutablePackageInfo(packageName).applicationInfo.metaData
            .putString(getString(R.string.manifest_key_app_def_billing_public_key), Base64.encodeToString(PurchaseTest.keys.public.encoded, Base64.NO_WRAP))
        super.onCreate()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = KeyedApplication::class)
class PurchaseTest {

    companion object {
        /**
         * KeyedApplication and the tests share this pair, so signatures made with its private key
         * match the public key the app holds.
         */
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
    }

    @Before
    fun start() {
        AppRunner.startApp()
    }

    private fun purchase(state: Int, signedBy: java.security.PrivateKey = keys.private): Purchase {
        // purchaseState is filled in by the caller; the tests pass 0 for a completed purchase and
        // 4 for a pending one, matching the test names.
        val json = """{"orderId":"GPA.1","packageName":"com.tordato.radios.my","productId":"pro_upgrade",""" +
            """"purchaseTime":1,"purchaseState":$state,"purchaseToken":"token-1","acknowledged":false}"""
        // The signature is computed over exactly this JSON string, so any change to the string
        // after signing breaks verification.
        return Purchase(json, signed(json, signedBy))
    }

    /**
     * NO_WRAP keeps the Base64 signature on one line, the same form used for the public key.
     */
    private fun signed(data: String, key: java.security.PrivateKey = keys.private) = Signature.getInstance("SHA1withRSA").run {
        initSign(key)
        update(data.toByteArray())
        Base64.encodeToString(sign(), Base64.NO_WRAP)
    }

    /** What the store's client does when a purchase flow ends: hands the purchases to the app's listener. */
    private fun deliver(purchase: Purchase) {
        val module = MyApplication.getInstance().billingModule
        // onPurchaseFinished is private, so reflection with isAccessible set is needed to get the
        // listener instance the billing module registered.
        val listener = BillingModuleImpl::class.java.getDeclaredField("onPurchaseFinished")
            .apply { isAccessible = true }.get(module) as PurchasesUpdatedListener
        listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), listOf(purchase))
        AppRunner.idle(0)
    }

    @Test
    fun withTheStoreUnavailableTheAppStaysFree() {
        // With no store reachable, the billing module is still uninitialized after 500 ms of
        // idling, and the app must stay on the free tier.
        AppRunner.idle(500)
        assertFalse(MyApplication.getInstance().billingModule.isInitialized())
        assertTrue(AppSettingsManager.getInstance().isFree)
    }

    @Test
    fun aVerifiedPurchaseUnlocksTheApp() {
        var notified = false
        // The listener is added before delivery, so onAppPurchased can flip notified during
        // deliver().
        MyApplication.getInstance().billingModule.addPurchaseListener(object : BillingModule.PurchaseListener {
            override fun onAppPurchased() { notified = true }
        })
        deliver(purchase(state = 0))
        assertTrue(notified)
        assertFalse(AppSettingsManager.getInstance().isFree)
    }

    @Test
    fun aBadSignatureOrAPendingPurchaseDoesNotUnlock() {
        // A fresh key pair signs this purchase, so the signature cannot match the app's key even
        // though the purchase state is 0.
        deliver(purchase(state = 0, signedBy = KeyPairGenerator.getInstance("RSA").genKeyPair().private))
        assertTrue(AppSettingsManager.getInstance().isFree)
        // This purchase is correctly signed but has state 4, so it is rejected on its state alone.
        deliver(purchase(state = 4))
        assertTrue(AppSettingsManager.getInstance().isFree)
    }

    @Test
    fun onlyAPurchaseSignedWithTheAppsKeyVerifies() {
        val publicKey = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)
        val data = """{"productId":"pro_upgrade","purchaseState":0}"""
        val signature = signed(data)

        assertTrue(Security.verifyPurchase(publicKey, data, signature))
        // Changing the trailing "0}" to "1}" alters the signed data, so the unchanged signature no
        // longer verifies.
        assertFalse(Security.verifyPurchase(publicKey, data.replace("0}", "1}"), signature))
        assertFalse(Security.verifyPurchase("", data, signature))
    }
}
