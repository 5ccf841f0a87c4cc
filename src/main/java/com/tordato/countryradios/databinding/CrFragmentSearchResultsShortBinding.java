/*
 * Holds the inflated short search-results layout: a root LinearLayout plus four child views that
 * must all exist. inflate() checks list_title, results_short_list, show_more_results and
 * tv_request_message in that order. The first view it cannot find ends the checks and is named in
 * a NullPointerException; if all are found, they go to the constructor.
 */
package com.tordato.countryradios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.tordato.radios.my.R;

/**
 * Binding for one short section of search results: its title, a "show more" button, the list and
 * a message for an empty or failed search.
 */
public final class CrFragmentSearchResultsShortBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final RecyclerView resultsShortList;

  @NonNull
  public final TextView showMoreResults;

  @NonNull
  public final TextView tvRequestMessage;

  public CrFragmentSearchResultsShortBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listTitle, @NonNull RecyclerView resultsShortList,
      @NonNull TextView showMoreResults, @NonNull TextView tvRequestMessage) {
    this.rootView = rootView;
    this.listTitle = listTitle;
    this.resultsShortList = resultsShortList;
    this.showMoreResults = showMoreResults;
    this.tvRequestMessage = tvRequestMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CrFragmentSearchResultsShortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Any parent only lends layout parameters here. When attachToParent is true the view is added
    // to the parent afterwards, so a null parent then throws.
    View root = inflater.inflate(R.layout.cr_fragment_search_results_short, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // id is reassigned before each lookup, which is how the code after the block knows which view
    // was missing.
    missingId: {
      id = R.id.list_title;
      TextView listTitle = root.findViewById(id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.results_short_list;
      RecyclerView resultsShortList = root.findViewById(id);
      if (resultsShortList == null) {
        break missingId;
      }

      id = R.id.show_more_results;
      TextView showMoreResults = root.findViewById(id);
      if (showMoreResults == null) {
        break missingId;
      }

      id = R.id.tv_request_message;
      TextView tvRequestMessage = root.findViewById(id);
      if (tvRequestMessage == null) {
        break missingId;
      }

      // This line is reached only when all four lookups succeed, and the cast requires the root of
      // the layout to be a LinearLayout.
      return new CrFragmentSearchResultsShortBinding((LinearLayout) root, listTitle,
          resultsShortList, showMoreResults, tvRequestMessage);
    }
    // getResourceName turns the numeric ID into a readable name such as
    // package:id/show_more_results.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
