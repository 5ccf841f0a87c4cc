/*
 * Keeps a favorites and recents screen in step with the media service's playback. On each start it
 * applies the saved list or grid preference, asks the view model to reload favorites and recents,
 * connects the media browser and registers a receiver for two broadcast actions; onStop
 * disconnects and unregisters. Once connected, the connection listener reads the current playing
 * status and item from the media controller. The data listener then updates them on metadata or
 * playback changes, each time posting a combined UiPlayerState to the view model. Both listeners
 * reach the fragment only through a WeakReference.
 */
package com.tordato.countryradios.screens.favoritesrecents

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlano.android.weak
import com.garlano.ituner.MyApplication
import com.garlano.ituner.analytics2.AnalyticsManager2
import com.garlano.ituner.media.service2.MediaService2
import com.garlano.ituner.media.service2.connection.MyMediaBrowserConnection
import com.garlano.ituner.media.service2.session.MediaMetadataUtils
import com.garlano.ituner.media.service2.session.PlaybackStateUtils
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.countryradios.screens.common.UiGenericEvent
import com.tordato.countryradios.screens.common.UiPlayerState
import com.tordato.countryradios.screens.main.MainActivityViewModel
import com.tordato.radios.my.R
import java.lang.ref.WeakReference

class FavoritesRecentsFragment : Fragment() {

    private val viewModel: FavoritesRecentsViewModel by viewModels()
    internal val activityViewModel: MainActivityViewModel by activityViewModels()

    /**
     * These two fields are the last known playback status and item, and every posted UiPlayerState
     * is built from both. A metadata change therefore keeps the previous isPlaying, and a playback
     * change keeps the previous currentPlayable.
     */
    private var isPlaying = false
    private var currentPlayable: MediaServiceMediaId? = null

    // Views
    private lateinit var searchBar: ViewGroup
    private lateinit var ibListingTypeList: ImageButton
    private lateinit var ibListingTypeGrid: ImageButton

    // Stuff
    internal lateinit var analyticsManager: AnalyticsManager2
    /**
     * It is created in onViewCreated, which runs before onStart, so the connect() call in onStart
     * finds it already initialised.
     */
    private lateinit var mediaBrowserConnection: MyMediaBrowserConnection

    // Events
    private val eventsReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {
            // A null intent, or any action other than these two, matches no branch and is ignored.
            // postValue lets the event reach the view model's observers on the main thread.
            when (intent?.action) {
                "com.garlano.mytuner.events.USER_SELECTED_UPDATE" -> {
                    viewModel.mutableGenericEvent.postValue(UiGenericEvent.UserSelectableChanged)
                }
                "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED" -> {
                    viewModel.mutableGenericEvent.postValue(UiGenericEvent.ListPresentationTypeChanged)
                }
            }
        }
    }

    // ###
    // ### Lifecycle Stuff
    // ###

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.cr_fragment_favorites_recents, container, false)
    }

    /**
     * This runs on every start, not only the first, so coming back to the screen refreshes both
     * lists and the button state. The preference defaults to grid when it is unset.
     */
    override fun onStart() {
        super.onStart()

        // Set the specified view presentation
        setupListingTypeButtons(
            PreferencesHelpers.getBooleanSetting(context, R.string.pref_key_best_list_is_grid, true)
        )

        // Load data
        viewModel.reloadFavorites()
        viewModel.reloadRecents()

        // Connect the media browser client
        mediaBrowserConnection.connect()

        // Register to events
        EventsHelper.registerReceiver(context, eventsReceiver,
            "com.garlano.mytuner.events.USER_SELECTED_UPDATE",
            "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED"
        )
    }

    /**
     * This undoes exactly what onStart set up, so each connect and receiver registration is paired
     * with one disconnect and unregister.
     */
    override fun onStop() {
        super.onStop()
        mediaBrowserConnection.disconnect()

        // Unregister from events
        EventsHelper.unregisterReceiver(context, eventsReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        analyticsManager = MyApplication.getInstance().analyticsManager

        // Views
        searchBar = view.findViewById(R.id.search_bar)
        searchBar.setOnClickListener(FavoritesRecentsFragmentSearchClickListener(this))
        ibListingTypeList = view.findViewById(R.id.ib_listing_type_list)
        ibListingTypeList.setOnClickListener(FavoritesRecentsFragmentListClickListener(this))
        ibListingTypeGrid = view.findViewById(R.id.ib_listing_type_grid)
        ibListingTypeGrid.setOnClickListener(FavoritesRecentsFragmentGridClickListener(this))
        val scrollView = view.findViewById<NestedScrollView>(R.id.scroll_view)

        // Stuff
        mediaBrowserConnection = MyMediaBrowserConnection(context, MediaService2::class.java)
        // weak must yield a WeakReference to this fragment, because both listener constructors
        // take that type.
        mediaBrowserConnection.setConnectionListener(ConnectionListener(weak))
        mediaBrowserConnection.addMediaControllerListener(DataListener(weak))
    }

    // ###
    // ### Random Stuff
    // ###

    internal fun setupListingTypeButtons(isGridModeEnabled: Boolean) {
        // The active mode is shown at full opacity and disabled, while the other mode is dimmed
        // but clickable. For example, with isGridModeEnabled true, the list button gets alpha 0.25
        // and is enabled, and the grid button gets alpha 1 and is disabled.
        ibListingTypeList.alpha = if (isGridModeEnabled) 0.25f else 1f
        ibListingTypeList.isEnabled = isGridModeEnabled
        ibListingTypeGrid.alpha = if (isGridModeEnabled) 1f else 0.25f
        ibListingTypeGrid.isEnabled = !isGridModeEnabled
    }

    // ###
    // ### Inner Classes
    // ###

    internal class ConnectionListener(private val ref: WeakReference<FavoritesRecentsFragment>) : MyMediaBrowserConnection.ConnectionListener {

        override fun onConnected() {
            // ref.get() returns null once the fragment has been garbage collected, and the whole
            // callback is then skipped.
            ref.get()?.let { fragment ->
                // Connected, read the current state from the media controller
                val mediaController = fragment.mediaBrowserConnection.mediaController

                // Get initial playing status
                fragment.isPlaying = PlaybackStateUtils.isLoadingOrPlaying(mediaController.playbackState)

                // Get initial playing item
                fragment.currentPlayable = MediaMetadataUtils.fromMetadataToId(mediaController.metadata)

                // Send them to view model
                fragment.viewModel.mutablePlayerState.postValue(UiPlayerState(fragment.isPlaying, fragment.currentPlayable))
            }
        }

        /**
         * Losing the connection clears both fields, so the posted state shows nothing as playing.
         */
        override fun onDisconnected() {
            ref.get()?.let { fragment ->
                fragment.isPlaying = false
                fragment.currentPlayable = null
                fragment.viewModel.mutablePlayerState.postValue(UiPlayerState(fragment.isPlaying, fragment.currentPlayable))
            }
        }
    }

    internal class DataListener(private val ref: WeakReference<FavoritesRecentsFragment>) : MyMediaBrowserConnection.DataListener {

        /**
         * The metadata, possibly null, goes straight to fromMetadataToId. isPlaying is reused from
         * the last update.
         */
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            ref.get()?.let { fragment ->
                fragment.currentPlayable = MediaMetadataUtils.fromMetadataToId(metadata)
                fragment.viewModel.mutablePlayerState.postValue(UiPlayerState(fragment.isPlaying, fragment.currentPlayable))
            }
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            ref.get()?.let { fragment ->
                fragment.isPlaying = PlaybackStateUtils.isLoadingOrPlaying(fragment.mediaBrowserConnection.mediaController.playbackState)
                fragment.viewModel.mutablePlayerState.postValue(UiPlayerState(fragment.isPlaying, fragment.currentPlayable))
            }
        }
    }
}
