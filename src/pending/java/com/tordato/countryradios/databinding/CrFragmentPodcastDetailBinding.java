package com.tordato.countryradios.databinding;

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

/**
 * Binding for the podcast detail screen, covering its header, icon, episode list, toolbar and text
 * views.
 */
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
   * podcastIconWrapper must be passed in but is not kept, so the icon's rounded wrapper cannot be
   * reached from here.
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

  /**
   * Returns the root RelativeLayout that was passed to the constructor.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
