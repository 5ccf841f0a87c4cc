/*
 * Logs every broadcast it gets and, on BOOT_COMPLETED, calls UserAlarmUseCase.scheduleAlarm,
 * because alarms registered with AlarmManager are cleared when the device reboots.
 */
package com.garlano.ituner.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import timber.log.Timber

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Timber.d("onReceive() was activated with action: " + intent?.action)

        context ?: return

        if (intent?.action == "android.intent.action.BOOT_COMPLETED") {
            UserAlarmUseCase.scheduleAlarm(context)
        }
    }

}
