package com.tordato.countryradios.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the full search results screen, holding a toolbar above one results list.
 */
public final class CrFragmentSearchResultsFullBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView resultsFullList;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Every argument is stored, so both child views are reachable.
   */
  public CrFragmentSearchResultsFullBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView resultsFullList, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.resultsFullList = resultsFullList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
