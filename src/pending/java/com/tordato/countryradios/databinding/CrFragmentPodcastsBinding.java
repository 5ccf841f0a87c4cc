package com.tordato.countryradios.databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the podcast list screen, with grid and list toggle buttons, a spinner, the list, a
 * search bar and an empty label.
 */
public final class CrFragmentPodcastsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton ibListingTypeGrid;

  @NonNull
  public final ImageButton ibListingTypeList;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvPodcasts;

  @NonNull
  public final CrFragmentSearchPlaceholderBinding searchBar;

  @NonNull
  public final TextView tvEmpty;

  /**
   * orderingBar and searchBarWrapper are accepted but dropped, and only the nested searchBar
   * binding is stored.
   */
  public CrFragmentPodcastsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton ibListingTypeGrid, @NonNull ImageButton ibListingTypeList,
      @NonNull LinearLayout orderingBar, @NonNull ProgressBar pbLoading,
      @NonNull RecyclerView rvPodcasts, @NonNull CrFragmentSearchPlaceholderBinding searchBar,
      @NonNull RelativeLayout searchBarWrapper, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.ibListingTypeGrid = ibListingTypeGrid;
    this.ibListingTypeList = ibListingTypeList;
    this.pbLoading = pbLoading;
    this.rvPodcasts = rvPodcasts;
    this.searchBar = searchBar;
    this.tvEmpty = tvEmpty;
  }

  /**
   * Returns the RelativeLayout given as rootView.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
