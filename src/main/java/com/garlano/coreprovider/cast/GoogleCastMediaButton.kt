/*
 * Shows the cast route button through the Cast framework only when the receiver application ID
 * string resource is non-blank; otherwise it hides the button.
 */
package com.garlano.coreprovider.cast

import android.content.Context
import android.util.Log
import android.view.View
import androidx.mediarouter.app.MediaRouteButton
import com.garlano.coreprovider.R
import com.google.android.gms.cast.framework.CastButtonFactory

object GoogleCastMediaButton {

    fun setup(applicationContext: Context, mediaButton: MediaRouteButton) {
        if (applicationContext.getString(R.string.chromecast_app_id).isBlank()) {
            Log.w("GoogleCast", "Receiver application ID is not defined - hiding cast button")
            // INVISIBLE hides the button but keeps its layout space.
            mediaButton.visibility = View.INVISIBLE
        } else {
            CastButtonFactory.setUpMediaRouteButton(applicationContext, mediaButton)
        }
    }

}
