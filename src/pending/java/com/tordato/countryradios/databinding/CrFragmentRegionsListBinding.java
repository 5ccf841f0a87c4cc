package com.tordato.countryradios.databinding;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the regions list screen, covering the spinner, region list, search bar wrapper and
 * empty label.
 */
public final class CrFragmentRegionsListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView regionsList;

  @NonNull
  public final RelativeLayout searchBarWrapper;

  @NonNull
  public final TextView tvEmpty;

  /**
   * regionalsListTitle and searchBar are accepted but not stored, while searchBarWrapper is kept.
   */
  public CrFragmentRegionsListBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar pbLoading, @NonNull TextView regionalsListTitle,
      @NonNull RecyclerView regionsList, @NonNull CrFragmentSearchPlaceholderBinding searchBar,
      @NonNull RelativeLayout searchBarWrapper, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.pbLoading = pbLoading;
    this.regionsList = regionsList;
    this.searchBarWrapper = searchBarWrapper;
    this.tvEmpty = tvEmpty;
  }

  /**
   * Returns the root RelativeLayout unchanged.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
