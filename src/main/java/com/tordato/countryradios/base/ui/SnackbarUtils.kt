/*
 * Builds and shows a snackbar with a single action, restyled with the accent colour as background
 * and white message and action text. It starts as indefinite, and the caller's duration is applied
 * just before showing. An optional hook fires on swipe dismissal.
 */
package com.tordato.countryradios.base.ui

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tordato.radios.my.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout

class SnackbarUtils {
    companion object {
        fun showAction(
            coordinatorView: View,
            message: CharSequence,
            duration: Int,
            actionText: CharSequence,
            onActionClicked: () -> Unit,
            onDismissed: (() -> Unit)? = null
        ) {
            val colorAccent = ContextCompat.getColor(coordinatorView.context, R.color.v_best_color_highlight)

            // LENGTH_INDEFINITE is only the starting value, and the caller's duration replaces it
            // after styling, right before show.
            Snackbar.make(coordinatorView, message, Snackbar.LENGTH_INDEFINITE)
                .apply {
                    view.setBackgroundColor(colorAccent)
                    val snackText = view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                    snackText.setTextColor(Color.WHITE)
                    addCallback(object : Snackbar.Callback() {
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            // Only a swipe calls onDismissed. A timeout, an action tap or a newer
                            // snackbar replacing this one leaves it silent.
                            if (event == Snackbar.Callback.DISMISS_EVENT_SWIPE) onDismissed?.invoke()
                        }
                    })

                    // An action tap runs the callback and dismisses the snackbar, and that
                    // dismissal is not a swipe.
                    setAction(actionText) {
                        onActionClicked()
                    }

                    // The action button lives in the snackbar's content layout.
                    ((view as ViewGroup).getChildAt(0) as SnackbarContentLayout)
                        .actionView.setTextColor(Color.WHITE)
                }
                .also { it.duration = duration }
                .show()
        }
    }
}
