/*
 * Starts a pro upgrade: it buys the in-app SKU when the billing module is initialized, and
 * otherwise opens the given URL in an activity that handles a view intent.
 */
package com.garlano.ituner.billing

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.garlano.coreprovider.billing.BillingModule

object BillingUseCase {
    fun triggerAppPurchase(billingManager: BillingModule, activity: FragmentActivity, proUrl: String, inAppSku: String) {
        if (billingManager.isInitialized()) {
            billingManager.purchaseInapp(activity, inAppSku)
        } else if (proUrl.isNotEmpty()) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(proUrl)
                activity.startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }
}
