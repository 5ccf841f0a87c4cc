/*
 * Runs the search screen. Typed text starts view-model searches, and two child result lists show
 * stations and podcasts. A grid/list toggle is saved in preferences. The media service's playback
 * state is mirrored so the results can mark the current item. The media connection opens in
 * onStart and closes in onStop, and its listeners hold only weak references to the fragment.
 * View-model observers are attached once per view, through a guarded call reached from both
 * onAttach and onViewCreated.
 */
package com.tordato.countryradios.screens.search

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.navGraphViewModels
import com.garlano.android.fragment.observeOnDestroyView
import com.garlano.android.fragment.viewBinding
import com.garlano.android.weak
import com.garlano.coreprovider.billing.BillingModule
import com.garlano.ituner.MyApplication
import com.garlano.ituner.media.service2.MediaService2
import com.garlano.ituner.media.service2.connection.MyMediaBrowserConnection
import com.garlano.ituner.media.service2.session.MediaMetadataUtils
import com.garlano.ituner.media.service2.session.PlaybackStateUtils
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.ituner.repositories.CountryContentRepository
import com.garlano.ituner.repositories.PodcastsRepository
import com.garlano.ituner.repositories.UserContentRepository
import com.garlano.ituner.repositories.search.SearchRepositoryImpl
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import com.tordato.countryradios.databinding.CrFragmentSearchBinding
import com.tordato.countryradios.screens.common.UiGenericEvent
import com.tordato.countryradios.screens.common.UiPlayerState
import com.tordato.radios.my.R
import java.lang.ref.WeakReference

class SearchFragment : Fragment() {

    internal val analyticsManager by lazy { MyApplication.getInstance().analyticsManager }

    internal var binding: CrFragmentSearchBinding by viewBinding()

    /**
     * Together with isPlaying, this is the last known player state from the media connection. Each
     * change to either is pushed to the view model through updateSelectedItem.
     */
    private var currentPlayable: MediaServiceMediaId? = null
    private var isPlaying: Boolean = false

    /**
     * Created in onViewCreated, which runs before onStart, so onStart and onStop can use it
     * without a check.
     */
    internal lateinit var mediaBrowserConnection: MyMediaBrowserConnection

    /**
     * Scoped to the search navigation graph, so the view model can outlive this fragment while
     * that graph stays on the back stack. The factory runs only when the view model is first
     * created.
     */
    private val searchViewModel: SearchViewModel by navGraphViewModels(
        navGraphId = R.id.cr_nav_search_graph,
    ) {
        SearchViewModelFactory(
            repository = SearchRepositoryImpl,
            contentRepository = CountryContentRepository(),
            favoritesUseCase = RecentFavoritesUseCase(
                UserContentRepository(),
                PodcastsRepository.getInstance(),
                analyticsManager
            ),
        )
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Start observing the view model once the activity has started
        val activityLifecycle: Lifecycle = requireActivity().lifecycle
        // The observer removes itself on its first onStart, so it fires only once. If the view
        // does not exist yet, verifyObserveViewModel returns early and the call in onViewCreated
        // attaches the observers instead.
        activityLifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                activityLifecycle.removeObserver(this)
                verifyObserveViewModel()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CrFragmentSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Each registration here is undone in onStop, in reverse order, so listeners and the
        // receiver only run while the fragment is started.
        mediaBrowserConnection.connect()
        // With no saved preference, the grid layout is the default.
        setupListingTypeButtons(
            PreferencesHelpers.getBooleanSetting(context, R.string.pref_key_best_list_is_grid, true)
        )
        EventsHelper.registerReceiver(
            context,
            eventsReceiver,
            "com.garlano.mytuner.events.USER_SELECTED_UPDATE",
            "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED"
        )
        billingModule.addPurchaseListener(purchaseListener)
    }

    override fun onStop() {
        super.onStop()
        billingModule.removePurchaseListener(purchaseListener)
        EventsHelper.unregisterReceiver(context, eventsReceiver)
        mediaBrowserConnection.disconnect()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ~ Connection with Service ~
        mediaBrowserConnection = MyMediaBrowserConnection(context, MediaService2::class.java)
        // Weak references let the connection's callbacks skip their work once the fragment has
        // been collected, instead of keeping it alive.
        mediaBrowserConnection.setConnectionListener(ConnectionListener(this.weak))
        mediaBrowserConnection.addMediaControllerListener(DataListener(this.weak))

        val etSearch = binding.etSearch
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Empty text never starts a search, so clearing the field leaves the last results in
            // place.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    reloadSearchResults()
                }
            }

        })

        // KEYBOARD SEARCH BUTTON
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Hides the keyboard only. The search already ran from the text watcher. Returning
                // true consumes the search action, while other actions fall through.
                val imm = etSearch.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(etSearch.windowToken, 0)
                true
            } else {
                false
            }
        }
        binding.ibBack.setOnClickListener {
            activity?.onBackPressed()
        }
        binding.ibListingTypeList.setOnClickListener {
            // The choice is saved first, then the buttons update, then a view-model event tells
            // the result lists to re-render.
            PreferencesHelpers.setBooleanSetting(context, R.string.pref_key_best_list_is_grid, false)
            setupListingTypeButtons(false)
            searchViewModel.postUiEvent(UiGenericEvent.ListPresentationTypeChanged)
        }
        binding.ibListingTypeGrid.setOnClickListener {
            PreferencesHelpers.setBooleanSetting(context, R.string.pref_key_best_list_is_grid, true)
            setupListingTypeButtons(true)
            searchViewModel.postUiEvent(UiGenericEvent.ListPresentationTypeChanged)
        }

        // Search station list fragment
        childFragmentManager.commit {
            val bundle = Bundle().apply {
                // Content type 1 is read by the station result list and 2 by the podcast list.
                // Each view creation replaces both children with fresh instances.
                putInt("ARG_CONTENT_TYPE", 1)
            }
            replace(R.id.cr_search_list_stations, SearchResultFragment().apply { arguments = bundle })
        }

        // Search podcast list fragment
        childFragmentManager.commit {
            val bundle = Bundle().apply {
                putInt("ARG_CONTENT_TYPE", 2)
            }
            replace(R.id.cr_search_list_podcasts, SearchResultFragment().apply { arguments = bundle })
        }

        verifyObserveViewModel()
    }

    internal fun reloadSearchResults() {
        searchViewModel.search(binding.etSearch.text.toString())
    }

    /**
     * The active mode's button is fully opaque and disabled, and the other is dimmed but tappable.
     * For example, showGrid = true gives grid alpha 1 and disabled, and list alpha 0.25 and
     * enabled.
     */
    internal fun setupListingTypeButtons(showGrid: Boolean) {
        with(binding.ibListingTypeList) {
            alpha = if (showGrid) 0.25f else 1f
            isEnabled = showGrid
        }
        with(binding.ibListingTypeGrid) {
            alpha = if (showGrid) 1f else 0.25f
            isEnabled = !showGrid
        }
    }

    /**
     * Stops observers being added twice for the same view. It is reset when the view is destroyed.
     */
    private var isObservingNavGraph = false

    private fun verifyObserveViewModel() {
        // Observing needs a created activity and an existing view for viewLifecycleOwner.
        // Returning when already observing prevents duplicate callbacks.
        if (!requireActivity().lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) ||
            view == null || isObservingNavGraph
        ) {
            return
        }

        searchViewModel.searchState.observe(viewLifecycleOwner) { state ->
            binding.pbLoading.visibility =
                if (state is AppAsyncRequest.Loading) View.VISIBLE else View.GONE
        }

        // Both observers on searchUiActions run for each emission, so every UI action also
        // dismisses the keyboard.
        searchViewModel.searchUiActions.observe(viewLifecycleOwner) { _ ->
            val etSearch = binding.etSearch
            val imm = etSearch.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(etSearch.windowToken, 0)
        }
        // Opens a tapped podcast, plays a tapped station, or opens "show more" results.
        searchViewModel.searchUiActions.observe(viewLifecycleOwner, SearchUiActionsObserver(this))

        isObservingNavGraph = true
        // Clearing the flag when the view is destroyed lets the next view attach observers again
        // with its own viewLifecycleOwner.
        observeOnDestroyView {
            isObservingNavGraph = false
        }
    }

    private val billingModule by lazy { MyApplication.getInstance().billingModule }
    private val purchaseListener = object : BillingModule.PurchaseListener {
        override fun onAppPurchased() {
            // Posted to the main looper so the view check and the reload run on the UI thread. The
            // view check skips the reload if the view is gone by then.
            Handler(Looper.getMainLooper()).post {
                if (view != null) {
                    reloadSearchResults()
                }
            }
        }
    }

    private val eventsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only these two actions map to view-model events, and any other action is ignored.
            when (intent.action) {
                "com.garlano.mytuner.events.USER_SELECTED_UPDATE" -> {
                    searchViewModel.postUiEvent(UiGenericEvent.UserSelectableChanged)
                }
                "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED" -> {
                    searchViewModel.postUiEvent(UiGenericEvent.ListPresentationTypeChanged)
                }
            }
        }
    }

    private fun updateSelectedItem() {
        // Each time, the full pair of playing flag and current item is sent as one snapshot, even
        // if only one of them changed.
        searchViewModel.postUiPlayerState(
            UiPlayerState(
                isPlaying = isPlaying,
                currentPlayable = currentPlayable,
            )
        )
    }

    class ConnectionListener(private val owner: WeakReference<SearchFragment>) :
        MyMediaBrowserConnection.ConnectionListener {

        override fun onDisconnected() {
            // Once the fragment has been collected, the callback does nothing.
            val ownerRef = owner.get() ?: return
            // When disconnected, nothing is treated as playing or selected, so no result stays
            // marked.
            ownerRef.isPlaying = false
            ownerRef.currentPlayable = null
            ownerRef.updateSelectedItem()
        }

        override fun onConnected() {
            val ownerRef = owner.get() ?: return
            // On connect, the state is seeded from the controller's current playback state and
            // metadata rather than waiting for a change callback.
            val mediaController = ownerRef.mediaBrowserConnection.mediaController
            ownerRef.isPlaying = PlaybackStateUtils.isLoadingOrPlaying(mediaController.playbackState)
            ownerRef.currentPlayable =
                MediaMetadataUtils.fromMetadataToId(mediaController.metadata)
            ownerRef.updateSelectedItem()
        }
    }

    class DataListener(private val owner: WeakReference<SearchFragment>) :
        MyMediaBrowserConnection.DataListener {

        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            val ownerRef = owner.get() ?: return
            // Only the playing flag is updated here. The current item keeps its last value from
            // onMetadataChanged or onConnected.
            ownerRef.isPlaying = PlaybackStateUtils.isLoadingOrPlaying(playbackState)
            ownerRef.updateSelectedItem()
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            val ownerRef = owner.get() ?: return
            // Only the current item changes here, and isPlaying keeps its last value.
            ownerRef.currentPlayable =
                MediaMetadataUtils.fromMetadataToId(metadata)
            ownerRef.updateSelectedItem()
        }
    }
}
