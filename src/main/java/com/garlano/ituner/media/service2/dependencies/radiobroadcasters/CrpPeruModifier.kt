/*
 * Rewrites a stream URL so that any query value equal to the literal placeholder ${TRITON_LSID}
 * becomes app: followed by an identifier generated once and saved in preferences.
 */
package com.garlano.ituner.media.service2.dependencies.radiobroadcasters

import android.net.Uri

import com.garlano.itunerlib.R

import java.util.Locale
import java.util.UUID

class CrpPeruModifier : StreamModifier {

    private fun getTritonUuid(): String {
        var tritonUuid =
            com.garlano.ituner.preference.Preferences.getStringSetting(
                R.string.pref_key_other_crp_triton_lsid,
                null
            )
        // The first call generates an uppercase random UUID and saves it, so later calls reuse the
        // same value.
        if (tritonUuid == null) {
            tritonUuid = UUID.randomUUID().toString().uppercase(Locale.US)
            com.garlano.ituner.preference.Preferences.setStringSetting(
                R.string.pref_key_other_crp_triton_lsid,
                tritonUuid
            )
        }
        return tritonUuid
    }

    override fun modifyStream(streamToPlay: String): String {
        val parsed = Uri.parse(streamToPlay)
        val newUri = parsed.buildUpon().clearQuery()
        // Only whole-value matches are replaced. Because the query was cleared above, a name that
        // occurs several times is re-added once, with its first value.
        for (name in parsed.queryParameterNames) {
            var value = parsed.getQueryParameter(name)
            if ("\${TRITON_LSID}" == value) {
                value = value?.replace(
                    "\${TRITON_LSID}",
                    "app:" + getTritonUuid()
                )
            }
            newUri.appendQueryParameter(name, value)
        }
        return newUri.build().toString()
    }
}
