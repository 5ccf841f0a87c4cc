/*
 * Shows a compact playback bar for the current media item and sends play, pause and favorite
 * commands back to the service. It gets a media controller through a browser connection to
 * MediaService2 that is opened in onStart and closed in onStop. onConnected stores the controller
 * and onDisconnected clears it, so the code that reads mediaController checks it for null.
 * setupPlayerViews is the one refresh routine: lifecycle callbacks, metadata and playback-state
 * changes, purchase events and location broadcasts all lead to it. The broadcast receiver and
 * purchase listener are registered in onStart and removed in onStop.
 */
package com.tordato.countryradios.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garlano.coreprovider.billing.BillingModule;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.billing.BillingUseCase;
import com.garlano.ituner.media.service2.MediaService2;
import com.garlano.ituner.media.service2.connection.MyMediaBrowserConnection;
import com.garlano.ituner.media.service2.session.MediaMetadataUtils;
import com.garlano.ituner.media.service2.session.PlaybackStateUtils;
import com.garlano.ituner.media.service2.session.mapping.MediaServiceDisplayPlayable;
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId;
import com.garlano.ituner.media.service2.session.mapping.MediaServicePlayable;
import com.garlano.ituner.repositories.PlayableContentRepository;
import com.garlano.ituner.utils.Utils;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.tordato.countryradios.screens.player.PlayerActivity;
import com.tordato.radios.my.R;

/**
 * A {@link Fragment} subclass that takes care of updating and displaying the MiniPlayer information on the common application layout
 */
public class MiniPlayerFragment extends Fragment implements View.OnClickListener {

    // UI Elements
    public View mPlayerWrapper;
    public TextView mTvTitle;
    public TextView mTvSubtitle;
    public ImageButton mIbPlayStop;
    public ImageButton mIbFavorite;
    public ImageButton mIbMore;
    public ImageButton mIbPro;
    public View mIbPlayStopWrapper;
    /**
     * Set only by BrowserConnectionListener: null until onConnected runs, and null again after
     * onDisconnected.
     */
    public MediaControllerCompat mediaController;
    public MyMediaBrowserConnection mediaBrowserConnection;
    public PlayableContentRepository playableContentRepository;
    public BillingModule billingModule;

    public MiniPlayerFragment() {
        // Required empty public constructor
    }

    // ------------------------------------ LIFECYCLE METHODS ------------------------------------ //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.cr_fragment_miniplayer, container, false);

        mPlayerWrapper = layout.findViewById(R.id.cr_player);
        mTvTitle = layout.findViewById(R.id.tv_title);
        mTvTitle.setSelected(true); // For scrolling
        mTvSubtitle = layout.findViewById(R.id.tv_subtitle);
        mTvSubtitle.setSelected(true); // For scrolling
        mIbPlayStop = layout.findViewById(R.id.ib_icon_play);
        mIbFavorite = layout.findViewById(R.id.ib_icon_fav);
        mIbMore = layout.findViewById(R.id.ib_icon_more);
        mIbPro = layout.findViewById(R.id.ib_icon_pro);
        mIbPlayStopWrapper = layout.findViewById(R.id.ib_icon_play_wrapper);

        // All five clickable views share this fragment as listener; onClick tells them apart by
        // view id.
        mPlayerWrapper.setOnClickListener(this);
        mIbPlayStop.setOnClickListener(this);
        mIbFavorite.setOnClickListener(this);
        mIbMore.setOnClickListener(this);
        mIbPro.setOnClickListener(this);

        // Fetched here and used in onStart and onStop, which run after onCreateView, so it is set
        // by the time the listener is added.
        billingModule = MyApplication.getInstance().getBillingModule();
        playableContentRepository = new PlayableContentRepository();

        // Created here, but connected only in onStart; if the view is created again, a new
        // connection replaces the field.
        mediaBrowserConnection = new MyMediaBrowserConnection(getContext(),
                MediaService2.class);

        // The connection listener supplies the controller, and the data listener reacts to later
        // metadata and state changes from it.
        mediaBrowserConnection.setConnectionListener(new BrowserConnectionListener());
        mediaBrowserConnection.addMediaControllerListener(new BrowserDataListener());

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes again when the fragment returns to the foreground.
        setupPlayerViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The controller is stored later in onConnected, so the refresh just below uses whatever
        // controller is held then; with none, the bar is hidden.
        mediaBrowserConnection.connect();

        setupPlayerViews();
        // Both actions are handled in mEventsReceiver and unregistered in onStop.
        EventsHelper.registerReceiver(getActivity(), mEventsReceiver,
                "com.garlano.mytuner.events.USER_SELECTED_UPDATE",
                "com.garlano.mytuner.location.LOCATION_UPDATED");

        billingModule.addPurchaseListener(purchaseListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        mediaBrowserConnection.disconnect();

        EventsHelper.unregisterReceiver(getActivity(), mEventsReceiver);

        billingModule.removePurchaseListener(purchaseListener);
    }

    // ---------------------------------------- UI LOGIC ----------------------------------------- //

    public final void setupPlayerViews() {
        // Used only to load the rotation animation.
        FragmentActivity activity = getActivity();

        // Without a controller, the play icon, texts and favorite icon keep their last values.
        if (mediaController != null) {
            PlaybackStateCompat state = mediaController.getPlaybackState();
            MediaMetadataCompat metadata = mediaController.getMetadata();

            // Loading counts as active, so the pause icon shows while a stream is still buffering.
            boolean isPlayerActive = PlaybackStateUtils.isLoadingOrPlaying(state);
            mIbPlayStop.setImageResource((isPlayerActive) ? R.drawable.mytuner_vec_pause : R.drawable.mytuner_vec_play);

            // If the metadata cannot be mapped, the favorite icon and the texts stay unchanged.
            MediaServiceDisplayPlayable result = MediaMetadataUtils.fromMetadataToDisplayInfo(metadata);
            if (result != null) {
                boolean isFav = playableContentRepository.isFavorite(result.getMediaId());
                updateFavoriteButton(isFav);

                mTvTitle.setText(result.getTitle());
                mTvSubtitle.setText(result.getSubtitle());
            }

        }

        // The bar shows only when a controller exists and holds metadata; a connected controller
        // with nothing loaded gives GONE.
        boolean hasPlayer = mediaController != null && mediaController.getMetadata() != null;
        mPlayerWrapper.setVisibility(hasPlayer ? View.VISIBLE : View.GONE);

        // Free users get the no-ads icon and its visibility is left as it is; paid users get the
        // equalizer icon, and it is forced visible.
        if (AppSettingsManager.getInstance().isFree()) {
            mIbPro.setImageResource(R.drawable.mytuner_vec_no_ads);
        } else {
            mIbPro.setImageResource(R.drawable.mytuner_vec_equalizer);
            mIbPro.setVisibility(View.VISIBLE);
        }

        // While the state is loading, the play button wrapper spins; any other state, or no
        // controller, stops the animation.
        boolean isPlayerLoading = mediaController != null && PlaybackStateUtils.isLoading(mediaController.getPlaybackState());
        if (isPlayerLoading) {
            // findViewById returns null when the layout has no view with that id, hence the
            // guards.
            if (mIbPlayStopWrapper != null) {
                mIbPlayStopWrapper.startAnimation(
                        AnimationUtils.loadAnimation(activity, R.anim.infinite_rotation)
                );
            }
        } else {
            if (mIbPlayStopWrapper != null) {
                mIbPlayStopWrapper.clearAnimation();
            }
        }
    }

    /**
     * Only swaps the icon; the repository is not changed here.
     */
    public final void updateFavoriteButton(boolean isFav) {
        mIbFavorite.setImageResource((isFav) ? R.drawable.cr_grid_action_favorite_filled : R.drawable.cr_grid_action_favorite);
    }

    // -------------------------------------- CALLBACKS ------------------------------------------ //

    public class BrowserConnectionListener implements MyMediaBrowserConnection.ConnectionListener {

        @Override
        public void onConnected() {

            // The controller is read once per connection, then the bar is refreshed with it.
            mediaController = mediaBrowserConnection.getMediaController();

            setupPlayerViews();
        }

        @Override
        public void onDisconnected() {
            // Refreshes after this point hide the bar, because hasPlayer becomes false.
            mediaController = null;
        }
    }

    /**
     * Both callbacks ignore their argument and re-read state and metadata from the controller
     * through setupPlayerViews.
     */
    public class BrowserDataListener implements MyMediaBrowserConnection.DataListener {

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            setupPlayerViews();
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            setupPlayerViews();
        }
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = getActivity();
        // View.NO_ID is grouped with the bar and the more button, so a view without an id that
        // routes here also opens PlayerActivity.
        switch (view.getId()) {
            case R.id.cr_player:
            case R.id.ib_icon_more:
            case View.NO_ID:
                activity = getActivity();
                startActivity(new Intent(activity, PlayerActivity.class));
                break;
            case R.id.ib_icon_pro:
                // Free users start the pro purchase, but only while attached to an activity; paid
                // users get the equalizer dialog instead.
                if (AppSettingsManager.getInstance().isFree()) {
                    if ((activity = getActivity()) != null) {
                        BillingUseCase.INSTANCE.triggerAppPurchase(
                                billingModule,
                                activity,
                                AppSettingsManager.getInstance().getProUrl(), "pro_upgrade");
                    }
                } else {
                    Utils.showEqualizerDialog(getActivity());
                }
                break;

            case R.id.ib_icon_play:
                if (mediaController != null) {
                    // Playing or loading pauses, as the pause icon shows; paused or stopped send play.
                    if (PlaybackStateUtils.isLoadingOrPlaying(mediaController.getPlaybackState())) {
                        mediaController.getTransportControls().pause();
                    } else {
                        mediaController.getTransportControls().play();
                    }
                }
                // The interstitial is requested on every play or pause tap, even when no
                // controller is connected.
                AdManager.getInstance().showInterstitialForZapping();
                break;

            case R.id.ib_icon_fav:

                // The toggle needs both the transport controls and a playable mapped from the
                // metadata; if either is missing, nothing happens.
                MediaControllerCompat.TransportControls controls = null;
                if (mediaController != null) {
                    controls = mediaController.getTransportControls();
                }

                MediaServicePlayable playable = null;
                if (mediaController != null) {
                    playable = MediaMetadataUtils.fromMetadataToPlayable(mediaController.getMetadata());
                }

                if (controls != null && playable != null) {
                    // The new value is the repository's current value flipped: for example, not a
                    // favorite gives true, which is sent to the service as a custom action.
                    boolean updatedFavorite = !playableContentRepository.isFavorite(playable.getMediaId());
                    controls.sendCustomAction(MediaService2.customActionFavorite(updatedFavorite), null);

                    // The icon is updated at once from the computed value rather than by reading
                    // the repository again.
                    updateFavoriteButton(updatedFavorite);
                }

                break;
        }
    }

    // ------------------------------------ EVENT RECEIVER ----------------------------------- //

    public BillingModule.PurchaseListener purchaseListener = () -> {
        // Posts to the main looper so that setupPlayerViews touches views on the UI thread,
        // whatever thread the billing module calls from.
        new Handler(Looper.getMainLooper()).post(() -> {
            setupPlayerViews();
        });
    };

    /**
     * Handles the two actions registered in onStart; any other action matches no case and is
     * ignored.
     */
    public final BroadcastReceiver mEventsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {

                case "com.garlano.mytuner.events.USER_SELECTED_UPDATE":

                    // Re-reads the favorite status of the current item, which a change made
                    // elsewhere in the app may have altered, and sets the same icons as
                    // updateFavoriteButton.
                    if (mediaController != null) {
                        MediaServiceMediaId mediaId = MediaMetadataUtils.fromMetadataToId(mediaController.getMetadata());

                        if (mediaId != null) {
                            boolean isFav = playableContentRepository.isFavorite(mediaId);

                            mIbFavorite.setImageResource((isFav) ?
                                    R.drawable.cr_grid_action_favorite_filled : R.drawable.cr_grid_action_favorite);
                        }
                    }

                    break;

                case "com.garlano.mytuner.location.LOCATION_UPDATED":
                    // A location update triggers a full refresh of the bar.
                    setupPlayerViews();
                    break;

            }
        }
    };
}
