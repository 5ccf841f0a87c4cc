/*
 * Inflates cr_fragment_search and resolves its text field, back and listing buttons, two list
 * containers, progress bar and wrappers into a holder. inflate looks up twelve IDs in a fixed
 * order and builds the holder only when none is null. The first null stops the search, and its
 * resource name goes into a thrown NullPointerException. Unlike the screens in this document that
 * embed a search placeholder, here search_bar is read as a plain RelativeLayout and not bound as a
 * nested binding.
 */
package com.tordato.countryradios.databinding;

import com.tordato.radios.my.R;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class CrFragmentSearchBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout crSearchListPodcasts;

  @NonNull
  public final FrameLayout crSearchListStations;

  /**
   * Typed as EditText here, while the placeholder binding reads its own et_search as a TextView;
   * each follows its own layout.
   */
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

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CrFragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching gives the root layout parameters for that parent; it is
    // added only when attachToParent is true.
    View root = inflater.inflate(R.layout.cr_fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // For example, if ib_back is missing, cr_search_list_podcasts through fragment_container have
    // already been found, the block exits with id equal to R.id.ib_back, and the remaining seven
    // IDs are never searched.
    missingId: {
      id = R.id.cr_search_list_podcasts;
      FrameLayout crSearchListPodcasts = root.findViewById(id);
      if (crSearchListPodcasts == null) {
        break missingId;
      }

      id = R.id.cr_search_list_stations;
      FrameLayout crSearchListStations = root.findViewById(id);
      if (crSearchListStations == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = root.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      // fragment_container must be an androidx CoordinatorLayout; a view of another class there
      // fails the cast applied on assignment.
      CoordinatorLayout fragmentContainer = root.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.ib_back;
      ImageButton ibBack = root.findViewById(id);
      if (ibBack == null) {
        break missingId;
      }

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

      id = R.id.ib_search;
      ImageButton ibSearch = root.findViewById(id);
      if (ibSearch == null) {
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

      id = R.id.search_bar;
      // search_bar is read directly as a RelativeLayout of this layout, not through a nested
      // binding.
      RelativeLayout searchBar = root.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_buttons_wrapper;
      FrameLayout searchButtonsWrapper = root.findViewById(id);
      if (searchButtonsWrapper == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast.
      return new CrFragmentSearchBinding((RelativeLayout) root, crSearchListPodcasts, crSearchListStations, etSearch, fragmentContainer, ibBack, ibListingTypeGrid, ibListingTypeList, ibSearch, orderingBar, pbLoading, searchBar, searchButtonsWrapper);
    }
    // Reached only by a break, with id naming the missing view.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
