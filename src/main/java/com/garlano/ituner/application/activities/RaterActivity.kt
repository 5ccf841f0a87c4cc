/*
 * Shows a rating prompt. "Rate" records the rater as used and opens the app's URL from
 * AppSettingsManager, "no thanks" only records it, and "later" records nothing, so the prompt can
 * appear again. Dismissing the dialog in any way finishes the activity.
 */
package com.garlano.ituner.application.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.garlano.ituner.MyApplication
import com.garlano.ituner.application.AppSettingsManager
import com.garlano.itunerlib.R

/**
 * Asks the user to rate the app. Rating, or refusing, ends the prompts; "later" leaves them on.
 */
class RaterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val usageTracker = MyApplication.getInstance().appUsageTrackerModule
        AlertDialog.Builder(this)
            .setTitle(R.string.TRANS_RATER_TITLE)
            .setMessage(R.string.TRANS_RATER_MESSAGE)
            .setPositiveButton(R.string.TRANS_RATER_RATE) { _, _ ->
                usageTracker.raterUsed()
                // raterUsed runs first, so the prompts end even if the user backs out of the
                // store.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppSettingsManager.getInstance().appUrl)))
            }
            .setNegativeButton(R.string.TRANS_RATER_NO_THANKS) { _, _ -> usageTracker.raterUsed() }
            .setNeutralButton(R.string.TRANS_RATER_LATER, null)
            .setOnDismissListener { finish() }
            .show()
    }
}
