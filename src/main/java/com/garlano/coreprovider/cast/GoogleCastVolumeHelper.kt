/*
 * Lets hardware volume keys change the volume of an active cast session, but only on devices older
 * than API 23, where castCanProcessVolumeButtons is false; on newer ones both public methods do
 * nothing and processVolumeEvents returns false. init stores the application context and looks up
 * the shared CastContext. processVolumeEvents reads that context to find the current session. init
 * must run before processVolumeEvents, because the lazy lookup needs the stored context.
 */
package com.garlano.coreprovider.cast

import android.content.Context
import android.os.Build
import android.util.Log
import android.view.KeyEvent
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession

private const val TAG = "GoogleCastVolumeHelper"

object GoogleCastVolumeHelper {

    private var castContext: CastContext? = null
    private var applicationContext: Context? = null
    private val castCanProcessVolumeButtons = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    private fun getCastSession(): CastSession? {
        return castContext?.sessionManager?.currentCastSession
    }

    private fun initCastContextIfNecessary() {
        try {
            if (castContext == null) {
                castContext = CastContext.getSharedInstance(applicationContext!!)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception while initializing cast context", e)
        }

    }

    fun init(context: Context) {
        if (!castCanProcessVolumeButtons) {
            GoogleCastVolumeHelper.applicationContext = context.applicationContext
            initCastContextIfNecessary()
        }
    }

    /** @param event Volume key press event to be processed
     * *
     * @return True if the event has been processed by the method and thus will be _consumed_
     */
    fun processVolumeEvents(event: KeyEvent): Boolean {
        if (castCanProcessVolumeButtons) {
            return false
        }

        initCastContextIfNecessary()
        val session = getCastSession()
        if (session == null) {
            return false
        }

        try {
            val action = event.action
            val keyCode = event.keyCode

            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (action == KeyEvent.ACTION_DOWN) {
                    // Steps by 0.1 and clamps at 1.0, so 0.95 becomes 1.0 and 0.4 becomes 0.5.
                    val newVolume = session.volume + 0.1
                    session.volume = if (newVolume > 1.0) 1.0 else newVolume
                    return true
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (action == KeyEvent.ACTION_DOWN) {
                    val newVolume = session.volume - 0.1
                    session.volume = if (newVolume < 0.0) 0.0 else newVolume
                    return true
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, "Exception while processing volume buttons", e)

        }

        // Key-up events and keys other than volume up and down fall through to here and are not
        // consumed.
        return false

    }

}
