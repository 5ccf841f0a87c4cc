/*
 * Registers one broadcast receiver for the preset-changed event. On each event it reads
 * pref_key_eq again and hands the value to the listener as a Short. subscribe drops any earlier
 * receiver first, so only the newest listener is called.
 */
package com.garlano.ituner.media.service2.dependencies.equalizer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garlano.ituner.preference.Preferences
import com.garlano.itunerlib.R
import com.garlano.mytuner.dataprovider.helpers.EventsHelper

/**
 * Hears the settings' preset-changed event and hands on the preset stored under pref_key_eq
 * ("-1" when off).
 */
class EqualizerPreferencesListenerImpl(private val context: Context) : EqualizerPreferencesListener {

    private var receiver: BroadcastReceiver? = null

    override fun subscribe(listener: (Short) -> Unit) {
        unsubscribe()
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The stored string is parsed as a short, so "3" gives 3 and "-1" means off.
                listener(Preferences.getStringSetting(R.string.pref_key_eq, "-1").toShort())
            }
        }.also { EventsHelper.registerReceiver(context, it, EventsHelper.EVENT_PREF_EQUALIZER_PRESET_CHANGED) }
    }

    override fun unsubscribe() {
        EventsHelper.unregisterReceiver(context, receiver)
        receiver = null
    }
}
