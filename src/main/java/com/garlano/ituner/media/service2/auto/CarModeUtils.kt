/*
 * Reports whether the system UI mode manager's current mode type is car, logging the result;
 * callable from Java as a static method.
 */
package com.garlano.ituner.media.service2.auto

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

import timber.log.Timber

object CarModeUtils {

    @JvmStatic
    fun isCarUiMode(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // Every other mode type returns false.
        return if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_CAR) {
            Timber.d("Running in Car mode")
            true
        } else {
            Timber.d("Running in a non-Car mode")
            false
        }
    }

}
