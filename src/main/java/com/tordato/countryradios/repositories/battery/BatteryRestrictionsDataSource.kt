package com.tordato.countryradios.repositories.battery

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

/** Whether the system restricts the app in the background, which stops the radio playing. */
class BatteryRestrictionsDataSource {

    /**
     * isBackgroundRestricted exists from API 28, so older devices always report false.
     */
    fun isBatteryRestricted(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isBackgroundRestricted

    /** Opens the system screen where the user lifts the restriction. */
    fun showBatterySettings(context: Context) {
        // NEW_TASK lets this start from a context that is not an Activity, where startActivity
        // would otherwise throw.
        context.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
