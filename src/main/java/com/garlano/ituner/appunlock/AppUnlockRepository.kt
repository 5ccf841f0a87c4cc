package com.garlano.ituner.appunlock

/** Whether the app was bought; the ads and the purchase check depend on it. */
interface AppUnlockRepository {
    fun isAppPurchased(): Boolean
    fun purchaseVerificationFailed()
    fun purchasedInApp()
}
