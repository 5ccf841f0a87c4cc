/*
 * Inflates cr_fragment_regions_list and exposes its views through a holder of public final fields.
 * inflate resolves seven IDs in order and binds the search_bar subtree through
 * CrFragmentSearchPlaceholderBinding along the way. It throws, naming the first ID not found.
 */
package com.tordato.countryradios.databinding;

import com.tordato.radios.my.R;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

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

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CrFragmentRegionsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching gives the root layout parameters for that parent; it is
    // added only when attachToParent is true.
    View root = inflater.inflate(R.layout.cr_fragment_regions_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    missingId: {
      id = R.id.pb_loading;
      ProgressBar pbLoading = root.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      // regionals_list_title is required: if it is absent, inflation fails here with id set to
      // R.id.regionals_list_title.
      id = R.id.regionals_list_title;
      TextView regionalsListTitle = root.findViewById(id);
      if (regionalsListTitle == null) {
        break missingId;
      }

      id = R.id.regions_list;
      RecyclerView regionsList = root.findViewById(id);
      if (regionsList == null) {
        break missingId;
      }

      id = R.id.search_bar;
      View searchBar = root.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }
      // bind searches within search_bar only and casts it to FrameLayout; a miss inside it throws
      // from bind before search_bar_wrapper is looked up.
      CrFragmentSearchPlaceholderBinding binding_searchBar = CrFragmentSearchPlaceholderBinding.bind(searchBar);

      id = R.id.search_bar_wrapper;
      RelativeLayout searchBarWrapper = root.findViewById(id);
      if (searchBarWrapper == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = root.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast.
      return new CrFragmentRegionsListBinding((RelativeLayout) root, pbLoading, regionalsListTitle, regionsList, binding_searchBar, searchBarWrapper, tvEmpty);
    }
    // Only reached after a break; id names the view that was not found.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
