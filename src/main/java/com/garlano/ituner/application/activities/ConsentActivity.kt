/*
 * Shows a dialog where EEA users choose personalized or non-personalized ads, and passes the
 * choice to the app's AdsConsentModule, which stores it and tells its listeners. The privacy
 * button opens the policy URL. Every button closes the dialog, and any dismissal finishes the
 * activity, so choosing the privacy button ends it with no choice made.
 */
package com.garlano.ituner.application.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.garlano.ituner.MyApplication
import com.garlano.itunerlib.R

/**
 * Asks users inside the EEA whether ads may be personalized; the choice goes to every ad network.
 */
class ConsentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val consentModule = MyApplication.getInstance().adsConsentModule
        AlertDialog.Builder(this)
            .setTitle(R.string.TRANS_CONSENT_TITLE)
            .setMessage(R.string.TRANS_CONSENT_MESSAGE)
            .setPositiveButton(R.string.TRANS_CONSENT_PERSONALIZED) { _, _ -> consentModule.consentChosenInsideEEA(true) }
            .setNegativeButton(R.string.TRANS_CONSENT_NON_PERSONALIZED) { _, _ -> consentModule.consentChosenInsideEEA(false) }
            .setNeutralButton(R.string.TRANS_CONSENT_PRIVACY_POLICY) { _, _ -> showPrivacyPolicy(this) }
            .setOnDismissListener { finish() }
            .show()
    }

    companion object {
        fun showPrivacyPolicy(context: Context) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy_url)))
            // FLAG_ACTIVITY_NEW_TASK lets this start from any context, including one that is not
            // an activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
