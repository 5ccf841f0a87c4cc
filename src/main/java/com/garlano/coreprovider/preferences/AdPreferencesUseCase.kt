/*
 * Stores ad-related user state in the app's default shared preferences file: consent to
 * personalized ads, first launch time, the last interstitial dismissal times and a zapping click
 * count. Each property reads or writes one key whose name comes from a string resource, looked up
 * on every access. An unset timestamp reads as UNASSIGNED_TIMESTAMP, an unset count as 0 and unset
 * consent as true.
 */
package com.garlano.coreprovider.preferences

import android.content.Context
import androidx.core.content.edit
import android.preference.PreferenceManager
import com.garlano.coreprovider.ads.R

class AdPreferencesUseCase(applicationContext: Context) {

    private val resources = applicationContext.resources
    /**
     * Opens the file under the default preferences name in private mode, so these values live
     * alongside the app's default preferences.
     */
    private val settings = applicationContext.getSharedPreferences(
            PreferenceManager.getDefaultSharedPreferencesName(applicationContext),
            Context.MODE_PRIVATE)

    /**
     * Java callers see the getter as hasUserConsentedPersonalizedAds.
     */
    @get:JvmName("hasUserConsentedPersonalizedAds")
    var userConsentedPersonalizedAds: Boolean
        get() {
            return settings?.getBoolean(resources.getString(R.string.pref_key_other_consent_personalized_ads), true)
                    ?: true
        }
        set(newValue) {
            // The edit block applies asynchronously. A read right after a write already sees the
            // new value in memory, but the disk write may lag.
            settings?.edit {
                putBoolean(resources.getString(R.string.pref_key_other_consent_personalized_ads), newValue)
            }
        }

    var firstLaunchTimestamp: Long
        get() {
            return settings?.getLong(resources.getString(R.string.pref_key_first_launch_time), UNASSIGNED_TIMESTAMP)
                    ?: UNASSIGNED_TIMESTAMP
        }
        set(timestampMillis) {
            settings?.edit {
                putLong(resources.getString(R.string.pref_key_first_launch_time), timestampMillis)
            }
        }

    var timestampForLastInterstitialDismissed: Long
        get() {
            return settings?.getLong(resources.getString(R.string.pref_key_other_last_interstitial_dismissed), UNASSIGNED_TIMESTAMP)
                    ?: UNASSIGNED_TIMESTAMP
        }
        set(timestampMillis) {
            settings?.edit {
                putLong(resources.getString(R.string.pref_key_other_last_interstitial_dismissed), timestampMillis)
            }
        }

    var timestampForLastTimedInterstitialDismissed: Long
        get() {
            return settings?.getLong(
                    resources.getString(R.string.pref_key_other_last_timed_interstitial_dismissed),
                    UNASSIGNED_TIMESTAMP) ?: UNASSIGNED_TIMESTAMP
        }
        set(timestampMillis) {
            settings?.edit {
                putLong(
                        resources.getString(R.string.pref_key_other_last_timed_interstitial_dismissed),
                        timestampMillis)
            }
        }

    var zappingClickCount: Int
        get() = settings?.getInt(resources.getString(R.string.pref_key_other_zapping_click_count), 0) ?: 0
        set(clickCount) {
            settings?.edit {
                putInt(resources.getString(R.string.pref_key_other_zapping_click_count), clickCount)
            }
        }

    companion object {
        /**
         * Negative sentinel for a timestamp that was never written.
         */
        const val UNASSIGNED_TIMESTAMP = -1L
    }

}
