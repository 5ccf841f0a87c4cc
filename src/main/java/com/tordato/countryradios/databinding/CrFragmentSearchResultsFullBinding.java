/*
 * Inflates cr_fragment_search_results_full and holds its result list and toolbar, throwing with
 * the missing ID's name when either lookup fails.
 */
package com.tordato.countryradios.databinding;

import com.tordato.radios.my.R;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class CrFragmentSearchResultsFullBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView resultsFullList;

  @NonNull
  public final Toolbar toolbar;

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

  @NonNull
  public static CrFragmentSearchResultsFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching gives the root layout parameters for that parent; it is
    // added only when attachToParent is true.
    View root = inflater.inflate(R.layout.cr_fragment_search_results_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // results_full_list is checked before toolbar, so if both are absent the message names
    // results_full_list.
    missingId: {
      id = R.id.results_full_list;
      RecyclerView resultsFullList = root.findViewById(id);
      if (resultsFullList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = root.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new CrFragmentSearchResultsFullBinding((LinearLayout) root, resultsFullList, toolbar);
    }
    // Reached only after a break, with id set to the ID whose view was not found.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
