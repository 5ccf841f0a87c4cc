/*
 * Small Android UI helpers: a current-date getter, a snackbar whose action opens an email chooser
 * prefilled with app and device details, and toast helpers. The Activity and Fragment toast
 * extensions forward to the Context-taking version. That version drops null contexts and blank
 * messages, then posts the toast to the main looper.
 */
package com.garlano.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * The calendar is set to now and read straight back, so the result is the current instant; the UK
 * locale does not change a Date.
 */
fun getCurrentDate(): Date {
  val cal = GregorianCalendar(Locale.UK)
  cal.time = Date()

  return cal.time
}

/**
 * The snackbar stays until dismissed or replaced. The email body and subject are built only when
 * the action is tapped.
 */
fun showEmailSupportSnackbar(view: View, message: String, action : String, appName: String, versionName: String, email: String) {
  Snackbar
    .make(view, message, Snackbar.LENGTH_INDEFINITE)
    .setAction(action) {
      val context = view.context
      val bodyText = String.format(
        Locale.US, "Application: %s\nVersion: %s\nDevice: %s\nAndroid version: %s",
        appName, versionName, Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.RELEASE
      )
      val subject = appName + " Help"

      // SENDTO with a mailto data URI restricts handlers to apps that accept mailto links. The
      // chooser lets the user pick among them.
      val intent = Intent(android.content.Intent.ACTION_SENDTO)
      intent.type = "text/plain"
      intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject)
      intent.putExtra(android.content.Intent.EXTRA_TEXT, bodyText)
      intent.data = Uri.parse("mailto:$email")

      context.startActivity(Intent.createChooser(intent, subject))
    }
    .show()
}

fun Activity.showToastOnMainThread(message: String, durationToast: Int = Toast.LENGTH_SHORT) {
  showToastOnMainThread(this, message, durationToast)
}

fun Fragment.showToastOnMainThread(message: String, durationToast: Int = Toast.LENGTH_SHORT) {
  showToastOnMainThread(context, message, durationToast)
}

@JvmOverloads
fun showToastOnMainThread(context: Context?, message: String, durationToast: Int = Toast.LENGTH_SHORT) {
  // A Fragment that is not attached passes a null context here, so nothing is shown. Blank or
  // whitespace-only messages are also ignored.
  if (context == null || message.isBlank())
    return

  // Posting to the main looper lets callers on any thread show a toast; the toast then appears
  // asynchronously, after this function returns.
  val mainHandler = Handler(Looper.getMainLooper())

  val myRunnable = Runnable{
    val toast = Toast.makeText(context, message, durationToast)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
  }
  mainHandler.post(myRunnable)
}
