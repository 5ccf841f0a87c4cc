package com.tordato.countryradios.databinding;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the search screen, with separate stations and podcasts containers, the query field,
 * and list type toggles.
 */
public final class CrFragmentSearchBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout crSearchListPodcasts;

  @NonNull
  public final FrameLayout crSearchListStations;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageButton ibBack;

  @NonNull
  public final ImageButton ibListingTypeGrid;

  @NonNull
  public final ImageButton ibListingTypeList;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final FrameLayout searchButtonsWrapper;

  /**
   * fragmentContainer, ibSearch, orderingBar and searchBar are required arguments but are not
   * stored. This searchBar is a plain RelativeLayout, not the nested placeholder binding used by
   * the other screens.
   */
  public CrFragmentSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout crSearchListPodcasts, @NonNull FrameLayout crSearchListStations,
      @NonNull EditText etSearch, @NonNull CoordinatorLayout fragmentContainer,
      @NonNull ImageButton ibBack, @NonNull ImageButton ibListingTypeGrid,
      @NonNull ImageButton ibListingTypeList, @NonNull ImageButton ibSearch,
      @NonNull LinearLayout orderingBar, @NonNull ProgressBar pbLoading,
      @NonNull RelativeLayout searchBar, @NonNull FrameLayout searchButtonsWrapper) {
    this.rootView = rootView;
    this.crSearchListPodcasts = crSearchListPodcasts;
    this.crSearchListStations = crSearchListStations;
    this.etSearch = etSearch;
    this.ibBack = ibBack;
    this.ibListingTypeGrid = ibListingTypeGrid;
    this.ibListingTypeList = ibListingTypeList;
    this.pbLoading = pbLoading;
    this.searchButtonsWrapper = searchButtonsWrapper;
  }

  /**
   * Returns the RelativeLayout root passed at construction.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
