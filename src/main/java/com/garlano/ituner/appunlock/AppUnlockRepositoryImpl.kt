/*
 * Keeps whether the in-app purchase was made as a boolean preference that defaults to false. A
 * purchase sets it to true. A failed verification clears it, except on devices whose manufacturer
 * is huawei.
 */
package com.garlano.ituner.appunlock

import android.content.Context
import android.os.Build
import com.garlano.ituner.preference.Preferences
import com.garlano.itunerlib.R
import java.util.Locale

class AppUnlockRepositoryImpl(private val context: Context) : AppUnlockRepository {
    override fun isAppPurchased(): Boolean =
        Preferences.getBooleanSetting(R.string.pref_key_other_did_buy_inapp, false)

    override fun purchaseVerificationFailed() {
        // Locale.ENGLISH keeps the lowercasing independent of the device language. On these
        // devices, the stored flag is left unchanged.
        if (Build.MANUFACTURER.lowercase(Locale.ENGLISH) == "huawei") {
            //do nothing
        } else {
            Preferences.setBooleanSetting(R.string.pref_key_other_did_buy_inapp, false)
        }
    }

    override fun purchasedInApp() {
        Preferences.setBooleanSetting(R.string.pref_key_other_did_buy_inapp, true)
    }
}
