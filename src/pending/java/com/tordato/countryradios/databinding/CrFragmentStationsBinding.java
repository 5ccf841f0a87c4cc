package com.tordato.countryradios.databinding;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the stations screen, with region filtering through a spinner and its wrapper, list
 * type toggles, the radio list and the nested search bar.
 */
public final class CrFragmentStationsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton ibListingTypeGrid;

  @NonNull
  public final ImageButton ibListingTypeList;

  @NonNull
  public final FrameLayout listButtonsWrapper;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final Spinner regionSpinner;

  @NonNull
  public final FrameLayout regionsWrapper;

  @NonNull
  public final RecyclerView rvRadiosList;

  @NonNull
  public final CrFragmentSearchPlaceholderBinding searchBar;

  @NonNull
  public final TextView tvEmpty;

  /**
   * orderingBar and searchBarWrapper are accepted but not stored. Every other argument maps one to
   * one onto a field.
   */
  public CrFragmentStationsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton ibListingTypeGrid, @NonNull ImageButton ibListingTypeList,
      @NonNull FrameLayout listButtonsWrapper, @NonNull LinearLayout orderingBar,
      @NonNull ProgressBar pbLoading, @NonNull Spinner regionSpinner,
      @NonNull FrameLayout regionsWrapper, @NonNull RecyclerView rvRadiosList,
      @NonNull CrFragmentSearchPlaceholderBinding searchBar, @NonNull RelativeLayout searchBarWrapper,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.ibListingTypeGrid = ibListingTypeGrid;
    this.ibListingTypeList = ibListingTypeList;
    this.listButtonsWrapper = listButtonsWrapper;
    this.pbLoading = pbLoading;
    this.regionSpinner = regionSpinner;
    this.regionsWrapper = regionsWrapper;
    this.rvRadiosList = rvRadiosList;
    this.searchBar = searchBar;
    this.tvEmpty = tvEmpty;
  }

  /**
   * Returns the RelativeLayout root from the constructor.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
