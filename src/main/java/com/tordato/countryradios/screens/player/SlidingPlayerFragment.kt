/*
 * Shows and controls the current item of the media session through a MyMediaBrowserConnection,
 * which is built with the view and connected from onStart to onStop. Session callbacks post an
 * UpdateUiRunnable to the root view, while onConnected redraws at once. updateUI reads the
 * controller's playback state and metadata on every call instead of caching them. Button listeners
 * and runnables are constructed with this fragment, and a main-thread handler carries delayed
 * changes to native ad visibility, which onStop cancels.
 */
package com.tordato.countryradios.screens.player

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garlano.ituner.media.service2.MediaService2
import com.garlano.ituner.media.service2.connection.MyMediaBrowserConnection
import com.garlano.ituner.media.service2.session.MediaMetadataUtils
import com.garlano.ituner.media.service2.session.PlaybackStateUtils
import com.garlano.ituner.repositories.PlayableContentRepository
import com.garlano.itunerlib.databinding.FragmentSlidingPlayerBinding
import com.squareup.picasso.Picasso
import com.tordato.radios.my.R

/**
 * The full player: the item the session plays with its artwork, play/pause, favorite, share, buy
 * the playing song, the alarm settings and close. Connected to the playback service while started.
 */
class SlidingPlayerFragment : Fragment(), MyMediaBrowserConnection.ConnectionListener, MyMediaBrowserConnection.DataListener {

    /** The host that closes the player panel. */
    interface Listener {
        fun closePanel()
    }

    lateinit var binding: FragmentSlidingPlayerBinding
    var listener: Listener? = null
    val mainContentRepository = PlayableContentRepository()
    private lateinit var mediaBrowserConnection: MyMediaBrowserConnection
    /**
     * Null whenever the connection has no controller, in which case updateUI returns early.
     */
    val mediaController: MediaControllerCompat? get() = mediaBrowserConnection.mediaController
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Null until the first update, which scales the station image without animating it; later
     * changes of playing state are animated.
     */
    private var wasPlaying: Boolean? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Listener leaves this null rather than failing.
        listener = context as? Listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSlidingPlayerBinding.inflate(inflater, container, false)
        binding.playerDetail.run {
            ibSpClose.setOnClickListener(ClosePanelClickListener(this@SlidingPlayerFragment))
            ibSpPlay.setOnClickListener(PlayPauseClickListener(this@SlidingPlayerFragment))
            ibSpStationFavs.setOnClickListener(FavoriteClickListener(this@SlidingPlayerFragment))
            ibSpShare.setOnClickListener(SharePlayableClickListener(this@SlidingPlayerFragment))
            ibSpBuySong.setOnClickListener(BuySongClickListener(this@SlidingPlayerFragment))
            ibSpSettings.setOnClickListener(SettingsClickListener(this@SlidingPlayerFragment))
        }
        // Created here because it needs the fragment's context and listeners; onStart, which comes
        // after onCreateView, connects it.
        mediaBrowserConnection = MyMediaBrowserConnection(context, MediaService2::class.java).apply {
            setConnectionListener(this@SlidingPlayerFragment)
            addMediaControllerListener(this@SlidingPlayerFragment)
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        mediaBrowserConnection.connect()
    }

    override fun onStop() {
        super.onStop()
        mediaBrowserConnection.disconnect()
        // Drops pending ad visibility changes so none run while the fragment is stopped; runnables
        // posted to the root view are not in this handler.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onConnected() = updateUI()

    override fun onDisconnected() = Unit

    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        // Posted rather than run directly, so the redraw happens on the view's thread after the
        // current callback returns.
        binding.root.post(UpdateUiRunnable(this))
    }

    override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
        binding.root.post(UpdateUiRunnable(this))
    }

    /** Shows the session's item and state; the station image shrinks while nothing plays. */
    fun updateUI() {
        val controller = mediaController ?: return
        val detail = binding.playerDetail
        // Loading counts as playing, so the button shows pause while the stream buffers.
        val playing = PlaybackStateUtils.isLoadingOrPlaying(controller.playbackState)
        detail.ibSpPlay.setImageResource(if (playing) R.drawable.mytuner_vec_pause else R.drawable.mytuner_vec_play)
        if (playing != wasPlaying) {
            // For example, a first update while paused shrinks the image to 0.8 at once, and a
            // later start of playback animates it back to 1.
            val scale = if (playing) 1f else 0.8f
            binding.root.post(if (wasPlaying == null) ScaleStationImageRunnable(detail, scale) else ScaleStationImageAnimationRunnable(detail, scale))
            wasPlaying = playing
        }

        // Without metadata that maps to a playable, the title, favorite star and artwork keep
        // their previous values.
        val playable = MediaMetadataUtils.fromMetadataToPlayable(controller.metadata) ?: return
        detail.tvSpTitle.text = playable.title
        detail.tvSpSubtitle.text = playable.metadata?.displayString?.takeIf { it.isNotEmpty() } ?: playable.subtitle
        val isFavorite = mainContentRepository.isFavorite(playable.mediaId)
        detail.ibSpStationFavs.setImageResource(if (isFavorite) R.drawable.mytuner_vec_star_filled else R.drawable.mytuner_vec_star)
        // The album cover of the current song wins when it is non-empty. If both URLs are empty,
        // the image view keeps whatever it showed before.
        val artworkUrl = playable.metadata?.albumCoverUrl?.takeIf { it.isNotEmpty() } ?: playable.artworkUrl
        if (artworkUrl.isNotEmpty()) {
            Picasso.get().load(artworkUrl).placeholder(R.drawable.mytuner_vec_placeholder_stations).into(detail.ivSpStation)
        }
    }

    fun setNativeAdVisibilityState(visible: Boolean) {
        binding.playerDetail.flSpNativeAd.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun scheduleChangeNativeAdsVisibility(visible: Boolean, delay: Long) {
        // onStop cancels this change if it has not run yet; the delay is also passed to the
        // runnable.
        handler.postDelayed(NativeAdVisibilityRunnable(this, visible, delay), delay)
    }
}
