/*
 * Defines the billing contract: implementations connect, tell an InitListener whether the app is
 * already unlocked, launch in-app purchases and disconnect. The base class keeps the purchase
 * listeners that implementations notify, and getComponent always returns BillingModuleImpl.
 */
package com.garlano.coreprovider.billing

import android.content.Context

import androidx.fragment.app.FragmentActivity

abstract class BillingModule {
    interface PurchaseListener {
        fun onAppPurchased()
    }

    interface InitListener {
        fun onInit(appWasPurchased: Boolean)
    }

    abstract fun connect(listener: InitListener)

    abstract fun disconnect()

    abstract fun isInitialized(): Boolean

    abstract fun purchaseInapp(activity: FragmentActivity, sku: String)

    val purchaseListeners = mutableListOf<PurchaseListener>()

    fun addPurchaseListener(listener: PurchaseListener) {
        // Duplicates are skipped so each listener hears a purchase only once.
        if (!purchaseListeners.contains(listener)) purchaseListeners.add(listener)
    }

    fun removePurchaseListener(listener: PurchaseListener) {
        purchaseListeners.remove(listener)
    }

    companion object {
        fun getComponent(context: Context, skusForAppUnlock: List<String>): BillingModule {
            return BillingModuleImpl(context, skusForAppUnlock)
        }
    }
}
