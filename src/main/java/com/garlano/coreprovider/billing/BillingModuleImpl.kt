/*
 * Implements billing with the Play Billing client. connect builds the client, and once setup
 * succeeds a coroutine queries owned in-app purchases and tells the InitListener whether any
 * verified, non-pending purchase holds an unlock SKU. purchaseInapp looks up the SKU's details
 * before launching the flow, and results arrive in onPurchaseFinished, which acknowledges new
 * purchases and notifies the purchase listeners. Every purchase is checked against a public key
 * read from manifest metadata. connect must run before purchaseInapp or verifyPendingTransactions,
 * which use the lateinit client.
 */
package com.garlano.coreprovider.billing

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.querySkuDetails
import com.garlano.coreprovider.R
import com.garlano.coreprovider.billing.security.Security

import java.io.IOException

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BillingModuleImpl(
    private val context: Context,
    private val skusForAppUnlock: List<String>
) : BillingModule() {

    /**
     * Falls back to an empty string when the metadata bundle or entry is missing, and connect then
     * does nothing, so the InitListener is never called.
     */
    private val base64PublicKey = getAppPublicKey(context) ?: ""

    private lateinit var billingClient: BillingClient
    /**
     * Set by connect and read by queryPurchasedItems, so any query must follow a successful
     * connect.
     */
    private lateinit var initListener: InitListener
    /**
     * Latest purchase or inventory coroutine, which disconnect cancels.
     */
    private var queryJob: Job? = null

    override fun connect(listener: InitListener) {
        if (base64PublicKey != "") {
            // The billing library requires pending purchases to be enabled before build, and every
            // flow result is delivered to onPurchaseFinished.
            billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(onPurchaseFinished)
                .build()
            Log.d(TAG, "Initializing billing client...")
            initListener = listener
            // The setup result arrives asynchronously in onBillingInitialized, which starts the
            // inventory query.
            billingClient.startConnection(onBillingInitialized)
        }
    }

    override fun disconnect() {
        // This check lets disconnect run before connect, or when no key was found, without
        // touching an unset client.
        if (::billingClient.isInitialized) {
            Log.d(TAG, "Ending connection...")
            billingClient.endConnection()
        }
        queryJob?.cancel()
        queryJob = null
    }

    override fun isInitialized(): Boolean {
        return ::billingClient.isInitialized && billingClient.isReady
    }

    /**
     * Re-runs the inventory query, which calls the InitListener again with the current unlock
     * state.
     */
    fun verifyPendingTransactions() {
        GlobalScope.launch {
            queryPurchasedItems()
        }
    }

    override fun purchaseInapp(activity: FragmentActivity, sku: String) {
        Log.d(TAG, "Launching billing flow... for activity => " + activity.componentName)
        val params =
            SkuDetailsParams.newBuilder().setSkusList(listOf(sku)).setType(BillingClient.SkuType.INAPP).build()
        // BillingFlowParams is built from a SkuDetails object, so the details are fetched first,
        // and only the first returned entry is used.
        queryJob = GlobalScope.launch {
            val skuDetailsResult = billingClient.querySkuDetails(params)
            val skuDetails = skuDetailsResult.skuDetailsList?.firstOrNull()

            if (skuDetails != null) {
                // The billing flow is only launched while the activity is in the foreground
                if (activity.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    val billingFlowParams =
                        BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                    billingClient.launchBillingFlow(activity, billingFlowParams)
                }
            } else {
                Log.e(TAG, "SKU $sku doesn't exist, ignoring purchase")
            }
        }
    }

    /**
     * An OK result hands each purchase to handlePurchase, and a null list is ignored.
     * ITEM_ALREADY_OWNED queries owned items again so that a product bought earlier still notifies
     * the listeners.
     */
    private val onPurchaseFinished = PurchasesUpdatedListener { billingResult, purchases ->
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                purchases?.forEach { purchase ->
                    handlePurchase(purchase)
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.i(
                    TAG,
                    "onPurchasesUpdated() - user cancelled the purchase flow, ignoring event"
                )
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.w(TAG, "onPurchasesUpdated() - item already owned")
                GlobalScope.launch {
                    // This runs in its own coroutine because queryPurchasesAsync suspends and this
                    // listener does not.
                    val ownedPurchases = billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP)
                    // Here any verified non-pending purchase counts, whatever its SKU, unlike the
                    // unlock check in queryPurchasedItems.
                    if (ownedPurchases.billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                        ownedPurchases.purchasesList.any { purchase ->
                            purchase.purchaseState != Purchase.PurchaseState.PENDING &&
                                verifyPurchaseLocally(purchase)
                        }
                    ) {
                        notifyAppPurchased() //Also notify a purchase when product is already bought
                    }
                }
            }
            else -> {
                Log.w(
                    TAG, "onPurchasesUpdated() got unknown resultCode: ${billingResult.responseCode}"
                )
            }
        }

        Log.d(TAG, "onPurchasesUpdated() finished executing")
    }


    private val onBillingInitialized = object : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    Log.d(TAG, "In-app Billing setup SUCCESS. Querying inventory...")
                    // Any earlier job is cancelled so that only the fresh inventory query stays
                    // tracked.
                    queryJob?.cancel()
                    queryJob = GlobalScope.launch {
                        queryPurchasedItems()
                    }
                }
                else -> {
                    Log.e(
                        TAG, "In-app Billing setup FAILED with responseCode ${billingResult.responseCode}"
                    )
                }
            }
        }

        override fun onBillingServiceDisconnected() {
            Log.w(TAG, "In-app Billing service DISCONNECTED.")
        }
    }

    /**
     * Called both from the purchase callback and from GlobalScope coroutines, which run on
     * default-dispatcher threads.
     */
    private fun notifyAppPurchased() {
        purchaseListeners.forEach {
            it.onAppPurchased()
        }
    }

    /**
     * Suspends on the owned-items query and logs its time in milliseconds (for example, 2,500,000
     * ns is logged as 2.5 ms). It returns without calling the InitListener when the result code is
     * not OK.
     */
    private suspend fun queryPurchasedItems() {
        val start = System.nanoTime()
        val inAppPurchases = billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP)
        val elapsed = System.nanoTime() - start

        Log.i(TAG, "Init querying purchases elapsed time: ${elapsed / 1e6} ms")

        if (billingClient == null || inAppPurchases.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w(
                TAG, "Billing client was null or result code (" + inAppPurchases.billingResult.responseCode
                    + ") was bad - quitting"

            )
            return
        } else {
            Log.d(TAG, "Query inventory SUCCESS")
        }

        val finalInAppList = inAppPurchases.purchasesList
            .filter { purchase ->
                purchase.purchaseState != Purchase.PurchaseState.PENDING && verifyPurchaseLocally(purchase)
            }

        // Pending purchases and those that fail the signature check are dropped first. Example:
        // verified skus [pro, coins] with skusForAppUnlock [pro] intersect to {pro}, giving
        // onInit(true), while [coins] alone or an empty list gives false.
        initListener.onInit(appWasPurchased = finalInAppList.flatMap { it.skus }
            .intersect(skusForAppUnlock).isNotEmpty())

    }

    /**
     * Only unacknowledged PURCHASED items that pass verification are acknowledged and notified.
     * Items that are already acknowledged are left to the inventory query, and pending ones are
     * only logged until a later update.
     */
    private fun handlePurchase(purchase: Purchase) {
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                if (!purchase.isAcknowledged) {
                    if (verifyPurchaseLocally(purchase)) {

                        val acknowledgePurchaseResponseListener = AcknowledgePurchaseResponseListener {
                        }

                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken).build()
                        // Acknowledgement is sent asynchronously, and listeners are notified
                        // without waiting for its result.
                        billingClient.acknowledgePurchase(
                            acknowledgePurchaseParams,
                            acknowledgePurchaseResponseListener
                        )

                        notifyAppPurchased()
                    }
                }
            }
            Purchase.PurchaseState.PENDING -> {
                Log.i(TAG, "PENDING purchase with sku=${purchase.skus.joinToString()}")
            }
        }
    }

    private fun removePurchasedInApp(purchase: Purchase) {
        val consumeResponseListener: ConsumeResponseListener =
            ConsumeResponseListener { responseCode, _ ->
                Log.d(TAG, "Consumed old in-app => $responseCode")
            }

        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.consumeAsync(consumeParams, consumeResponseListener)
    }

    /**
     * Returns true only when Security.verifyPurchase accepts the purchase's original JSON and
     * signature against the manifest key. An IOException is logged and treated as a failed check.
     */
    private fun verifyPurchaseLocally(purchase: Purchase): Boolean {
        var fallbackVerification = false
        try {
            Log.d(TAG, "Verifying purchase...")
            fallbackVerification =
                Security.verifyPurchase(base64PublicKey, purchase.originalJson, purchase.signature)
        } catch (e: IOException) {
            Log.e(TAG, "Got an exception trying to validate a purchase: $e")
        }

        if (!fallbackVerification) {
            Log.i(TAG, "Got a purchase: $purchase but signature is bad. Skipping...")
            return false
        }

        Log.d(TAG, "Got a verified purchase: $purchase")
        return true
    }

    companion object {
        private const val TAG = "BillingGoogle"

        /**
         * Looks up the metadata entry whose name is stored in a string resource. It returns null
         * when the bundle is missing and an empty string when the entry is absent.
         */
        private fun getAppPublicKey(context: Context): String? {
            val prefKey = context.getString(R.string.manifest_key_app_def_billing_public_key)
            return getMetadataBundle(context)?.getString(prefKey, "")
        }

        /**
         * GET_META_DATA is needed for metaData to be filled. A NameNotFoundException is printed
         * and leads to a null bundle.
         */
        private fun getMetadataBundle(context: Context): Bundle? {
            var ai: ApplicationInfo? = null
            try {
                ai = context.packageManager.getApplicationInfo(
                    context.packageName, PackageManager.GET_META_DATA
                )
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return ai?.metaData
        }
    }
}
