/*
 * Inflates cr_fragment_podcast_detail and resolves the views of that screen into one holder of
 * public final fields. inflate looks up eight IDs in a fixed order and returns the holder only if
 * every lookup finds its view. The first absent ID ends the search, and its resource name goes
 * into the message of the thrown NullPointerException.
 */
package com.tordato.countryradios.databinding;

import com.tordato.radios.my.R;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garlano.ituner.ui.view.RoundedCornersRelative;

public final class CrFragmentPodcastDetailBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView ivPodcastIcon;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvEpisodes;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvPodcastDescription;

  /**
   * Keeps the views already resolved by inflate as they are; it does no lookup or null check of
   * its own.
   */
  public CrFragmentPodcastDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull ImageView ivPodcastIcon,
      @NonNull ProgressBar pbLoading, @NonNull RoundedCornersRelative podcastIconWrapper,
      @NonNull RecyclerView rvEpisodes, @NonNull Toolbar toolbar, @NonNull TextView tvMessage,
      @NonNull TextView tvPodcastDescription) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.ivPodcastIcon = ivPodcastIcon;
    this.pbLoading = pbLoading;
    this.rvEpisodes = rvEpisodes;
    this.toolbar = toolbar;
    this.tvMessage = tvMessage;
    this.tvPodcastDescription = tvPodcastDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CrFragmentPodcastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching gives the root layout parameters for that parent; the
    // root joins the parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.cr_fragment_podcast_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // Lookups stop at the first null: if iv_podcast_icon is missing, the block exits with id equal
    // to R.id.iv_podcast_icon, and pb_loading and every later ID are not searched.
    missingId: {
      id = R.id.header_layout;
      LinearLayout headerLayout = root.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.iv_podcast_icon;
      ImageView ivPodcastIcon = root.findViewById(id);
      if (ivPodcastIcon == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = root.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.podcast_icon_wrapper;
      // findViewById's generic result is cast to RoundedCornersRelative on assignment, so a view
      // of any other class under podcast_icon_wrapper throws ClassCastException here.
      RoundedCornersRelative podcastIconWrapper = root.findViewById(id);
      if (podcastIconWrapper == null) {
        break missingId;
      }

      id = R.id.rv_episodes;
      RecyclerView rvEpisodes = root.findViewById(id);
      if (rvEpisodes == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = root.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = root.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_podcast_description;
      TextView tvPodcastDescription = root.findViewById(id);
      if (tvPodcastDescription == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout for this cast to succeed.
      return new CrFragmentPodcastDetailBinding((RelativeLayout) root, headerLayout, ivPodcastIcon, pbLoading, podcastIconWrapper, rvEpisodes, toolbar, tvMessage, tvPodcastDescription);
    }
    // Reached only after a break, when id names the missing view; getResourceName gives the
    // readable name used in the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
