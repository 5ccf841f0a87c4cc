/*
 * Runs the alarm screen, which wakes the device, shows over the lock screen and displays what
 * MediaService2 is currently playing. The media browser connection is created in onCreate,
 * connected in onStart and disconnected in onStop, so the button handlers and updateViews rely on
 * onCreate having run first. MediaSessionListener receives the connection and controller
 * callbacks. When the connection comes up, it stops AlarmService and refreshes the views. Every
 * later metadata or playback-state change refreshes them again.
 */
package com.garlano.ituner.application.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.garlano.ituner.media.service2.AlarmService
import com.garlano.ituner.media.service2.MediaService2
import com.garlano.ituner.media.service2.connection.MyMediaBrowserConnection
import com.garlano.ituner.media.service2.session.MediaMetadataUtils
import com.garlano.ituner.utils.AlarmScheduler
import com.garlano.ituner.utils.picasso.transformations.BlurTransformation
import com.garlano.itunerlib.R
import com.garlano.itunerlib.databinding.ActivityAlarmBinding
import com.squareup.picasso.Picasso
import timber.log.Timber
import java.lang.ref.WeakReference

class AlarmActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAlarmBinding
    private lateinit var mediaBrowserConnection: MyMediaBrowserConnection

    /**
     * Yields null while there is no media controller, so every `controls()?.stop()` call below
     * quietly does nothing in that case.
     */
    private fun MyMediaBrowserConnection.controls() = mediaController?.transportControls

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAlarmBinding.inflate(layoutInflater)
        setContentView(binding.root)

        this.window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )

        //  Ui setup
        configureButtons()

        //  Media Controls
        mediaBrowserConnection = MyMediaBrowserConnection(this, MediaService2::class.java)
        // The listener reaches the activity only through a WeakReference, so the connection's
        // callbacks do not keep a destroyed activity alive, and they do nothing once it is gone.
        MediaSessionListener(WeakReference(this)).also { listener ->
            mediaBrowserConnection.setConnectionListener(listener)
            mediaBrowserConnection.addMediaControllerListener(listener)
        }
    }

    private fun configureButtons() {
        binding.btnDismissAlarm.setOnClickListener {
            // Stops playback before leaving.
            mediaBrowserConnection.controls()?.stop()
            this@AlarmActivity.finishActivityCompat()
        }

        binding.btnSnoozeAlarm.setOnClickListener {
            mediaBrowserConnection.controls()?.stop()
            // Stops playback, then passes snoozing to AlarmScheduler before closing the screen.
            AlarmScheduler.snoozeAlarm(this)
            this@AlarmActivity.finishActivityCompat()
        }

        // Leaves playback running. It finishes this screen and opens the app's launcher activity
        // from the application context. The launch intent is null when the package has no launcher
        // entry, and any failure is only logged.
        binding.btnKeepPlaying.setOnClickListener {
            finish()
            try {
                val mainIntent: Intent? = packageManager.getLaunchIntentForPackage(packageName)
                if (mainIntent != null) {
                    this@AlarmActivity.applicationContext.startActivity(mainIntent)
                }
            } catch (t: Throwable) {
                Timber.e(t, "Unexpected error while relaunching app")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Refreshes before connecting, so the placeholder shows until a controller exists.
        // onConnected refreshes again afterwards.
        updateViews()
        mediaBrowserConnection.connect()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with connect() in onStart, so the connection is only held while the screen is
        // visible.
        mediaBrowserConnection.disconnect()
    }

    /**
     * The subtitle is displayString if non-empty, else the playable's subtitle, else "". For
     * example, displayString "" and subtitle "Live" gives "Live". The artwork is albumCoverUrl,
     * but artworkUrl is used when albumCoverUrl is empty or null.
     */
    private fun updateViews() {
        mediaBrowserConnection.mediaController?.also { mc ->
            MediaMetadataUtils.fromMetadataToPlayable(mc.metadata)?.also { playable ->
                val metas = playable.metadata
                showPlayableData(
                    playable.title,
                    metas?.displayString?.takeIf { it.isNotEmpty() } ?: playable.subtitle ?: "",
                    metas?.albumCoverUrl?.ifEmpty { playable.artworkUrl } ?: playable.artworkUrl
                )
            } ?: run {
                // Metadata exists but could not be turned into a playable.
                showEmptyPlaceholder()
            }
        } ?: run {
            showEmptyPlaceholder()
        }
    }

    /**
     * Show data based on currently playable
     */
    private fun showPlayableData(title: CharSequence?, subtitle: CharSequence?, artworkUrl: String?) {
        // The same URL loads twice: once plain into the icon, and once blurred into the background
        // at that view's current size. With no artwork, only the icon is reset, and the background
        // keeps whatever it showed before.
        if (artworkUrl != null && artworkUrl.isNotEmpty()) {
            Picasso.get()
                .load(artworkUrl)
                .into(binding.ivIcon)

            Picasso.get()
                .load(artworkUrl)
                .transform(BlurTransformation(binding.ivSpBlurredBg.width, binding.ivSpBlurredBg.height, 10))
                .into(binding.ivSpBlurredBg)
        } else {
            binding.ivIcon.setImageResource(R.drawable.mytuner_vec_placeholder_stations)
        }

        binding.tvTitle.text = title ?: ""
        binding.tvSubtitle.text = subtitle ?: ""
    }

    /**
     * Show empty state data
     */
    private fun showEmptyPlaceholder() {
        binding.tvTitle.text = getString(R.string.TRANS_WELCOME_COUNTRY_RADIOS)
        binding.tvSubtitle.text = ""
        binding.ivIcon.setImageResource(R.drawable.mytuner_vec_placeholder_stations)
    }

    private fun finishActivityCompat() {
        // From Lollipop on, this also removes the task from recents; older versions only finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        } else {
            finish()
        }
    }

    class MediaSessionListener(
        val owner: WeakReference<AlarmActivity>
    ) : MyMediaBrowserConnection.ConnectionListener, MyMediaBrowserConnection.DataListener {

        override fun onConnected() {
            owner.get()?.also { activity ->
                Timber.d("onConnected()")
                // Once connected to MediaService2, AlarmService is stopped and the views are
                // refreshed with the live session data.
                activity.stopService(Intent(activity, AlarmService::class.java))
                activity.updateViews()
            }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            owner.get()?.updateViews()
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            owner.get()?.updateViews()
        }

        override fun onDisconnected() {
            // Only logs, and only while the activity still exists.
            owner.get()?.also { Timber.d("onDisconnected()") }
        }
    }
}
