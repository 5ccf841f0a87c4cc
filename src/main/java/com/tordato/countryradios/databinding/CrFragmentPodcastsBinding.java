/*
 * Inflates cr_fragment_podcasts and turns its views into a holder with public final fields,
 * including a nested binding for the embedded search bar. inflate checks each required ID in turn
 * and builds the nested search-bar binding as soon as that view is found. It throws, naming the
 * first ID that resolves to null.
 */
package com.tordato.countryradios.databinding;

import com.tordato.radios.my.R;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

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

  /**
   * Built by CrFragmentSearchPlaceholderBinding.bind from the search_bar view, giving access to
   * that subtree's root and button wrapper.
   */
  @NonNull
  public final CrFragmentSearchPlaceholderBinding searchBar;

  @NonNull
  public final TextView tvEmpty;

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

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CrFragmentPodcastsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching gives the root layout parameters for that parent; it is
    // added only when attachToParent is true.
    View root = inflater.inflate(R.layout.cr_fragment_podcasts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // Order decides which error is shown: a missing ib_listing_type_grid is reported even when
    // several later IDs are also absent, because the first null breaks out of the block.
    missingId: {
      id = R.id.ib_listing_type_grid;
      ImageButton ibListingTypeGrid = root.findViewById(id);
      if (ibListingTypeGrid == null) {
        break missingId;
      }

      id = R.id.ib_listing_type_list;
      ImageButton ibListingTypeList = root.findViewById(id);
      if (ibListingTypeList == null) {
        break missingId;
      }

      id = R.id.ordering_bar;
      LinearLayout orderingBar = root.findViewById(id);
      if (orderingBar == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = root.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rv_podcasts;
      RecyclerView rvPodcasts = root.findViewById(id);
      if (rvPodcasts == null) {
        break missingId;
      }

      id = R.id.search_bar;
      View searchBar = root.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }
      // The nested bind looks only within search_bar, so et_search, ib_search and
      // search_buttons_wrapper must be its descendants; a miss there throws from bind, with that
      // inner ID, before search_bar_wrapper or tv_empty is checked.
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

      // The cast requires the layout's top element to be a RelativeLayout.
      return new CrFragmentPodcastsBinding((RelativeLayout) root, ibListingTypeGrid, ibListingTypeList, orderingBar, pbLoading, rvPodcasts, binding_searchBar, searchBarWrapper, tvEmpty);
    }
    // id still holds the ID whose lookup returned null, and its resource name goes into the
    // message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
