/*
 * Gives typed access to the views of the player's detail panel. inflate creates the layout and
 * passes its root to bind, which looks up each of the ten required children in turn and builds the
 * binding only when all are present. The sliding player's binding calls this bind on the panel it
 * found, so both classes fail the same way. The first missing view stops binding with a
 * NullPointerException that names its resource.
 */
package com.garlano.itunerlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.garlano.itunerlib.R;

/** Binds the full player's detail panel, whose root must be a LinearLayout; every field is checked for presence when bound. */
public final class FragmentSlidingPlayerDetailSimplifiedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibSpBuySong;

  @NonNull
  public final ImageButton ibSpClose;

  @NonNull
  public final ImageButton ibSpPlay;

  @NonNull
  public final ImageButton ibSpSettings;

  @NonNull
  public final ImageButton ibSpShare;

  @NonNull
  public final ImageButton ibSpStationFavs;

  @NonNull
  public final FrameLayout flSpNativeAd;

  @NonNull
  public final ImageView ivSpStation;

  @NonNull
  public final TextView tvSpSubtitle;

  @NonNull
  public final TextView tvSpTitle;

  private FragmentSlidingPlayerDetailSimplifiedBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibSpBuySong, @NonNull ImageButton ibSpClose, @NonNull ImageButton ibSpPlay, @NonNull ImageButton ibSpSettings, @NonNull ImageButton ibSpShare, @NonNull ImageButton ibSpStationFavs, @NonNull FrameLayout flSpNativeAd, @NonNull ImageView ivSpStation, @NonNull TextView tvSpSubtitle, @NonNull TextView tvSpTitle) {
    this.rootView = rootView;
    this.ibSpBuySong = ibSpBuySong;
    this.ibSpClose = ibSpClose;
    this.ibSpPlay = ibSpPlay;
    this.ibSpSettings = ibSpSettings;
    this.ibSpShare = ibSpShare;
    this.ibSpStationFavs = ibSpStationFavs;
    this.flSpNativeAd = flSpNativeAd;
    this.ivSpStation = ivSpStation;
    this.tvSpSubtitle = tvSpSubtitle;
    this.tvSpTitle = tvSpTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSlidingPlayerDetailSimplifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout parameters; the view is added to it below only when
    // asked.
    View root = inflater.inflate(R.layout.fragment_sliding_player_detail_simplified, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSlidingPlayerDetailSimplifiedBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this labelled block with break while id still holds the view that
    // was not found. Falling out of the block is the only way to reach the error below.
    missingId: {
      // Lookups run in field order, so when several views are missing the error names the
      // earliest, starting with the buy-song button.
      id = R.id.ib_sp_buy_song;
      ImageButton ibSpBuySong = rootView.findViewById(id);
      if (ibSpBuySong == null) {
        break missingId;
      }

      id = R.id.ib_sp_close;
      ImageButton ibSpClose = rootView.findViewById(id);
      if (ibSpClose == null) {
        break missingId;
      }

      id = R.id.ib_sp_play;
      ImageButton ibSpPlay = rootView.findViewById(id);
      if (ibSpPlay == null) {
        break missingId;
      }

      id = R.id.ib_sp_settings;
      ImageButton ibSpSettings = rootView.findViewById(id);
      if (ibSpSettings == null) {
        break missingId;
      }

      id = R.id.ib_sp_share;
      ImageButton ibSpShare = rootView.findViewById(id);
      if (ibSpShare == null) {
        break missingId;
      }

      id = R.id.ib_sp_station_favs;
      ImageButton ibSpStationFavs = rootView.findViewById(id);
      if (ibSpStationFavs == null) {
        break missingId;
      }

      // The ad container is required just like the buttons, so a layout without it cannot be
      // bound.
      id = R.id.fl_sp_native_ad;
      FrameLayout flSpNativeAd = rootView.findViewById(id);
      if (flSpNativeAd == null) {
        break missingId;
      }

      id = R.id.iv_sp_station;
      ImageView ivSpStation = rootView.findViewById(id);
      if (ivSpStation == null) {
        break missingId;
      }

      id = R.id.tv_sp_subtitle;
      TextView tvSpSubtitle = rootView.findViewById(id);
      if (tvSpSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_sp_title;
      TextView tvSpTitle = rootView.findViewById(id);
      if (tvSpTitle == null) {
        break missingId;
      }
      // The root is cast to LinearLayout, so a layout with another root type fails here with a
      // cast error instead of the missing-view error.
      return new FragmentSlidingPlayerDetailSimplifiedBinding((LinearLayout) rootView, ibSpBuySong, ibSpClose, ibSpPlay, ibSpSettings, ibSpShare, ibSpStationFavs, flSpNativeAd, ivSpStation, tvSpSubtitle, tvSpTitle);
    }
    // getResourceName gives the full package:id/name form, such as one ending in id/tv_sp_title,
    // so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
