/*
 * Inflates cr_fragment_stations and collects its listing buttons, region picker, station list,
 * progress bar, empty text and wrappers into a holder. The embedded search bar is held as a nested
 * CrFragmentSearchPlaceholderBinding. inflate looks up eleven IDs in a fixed order, binds the
 * search_bar subtree as soon as it is found, and returns the holder only when every lookup
 * succeeds. Otherwise the first missing ID's resource name goes into a thrown
 * NullPointerException.
 */
package com.tordato.countryradios.databinding;

import com.tordato.radios.my.R;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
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

  /**
   * Typed as android.widget.Spinner, so region_spinner in the layout must be that class or a
   * subclass.
   */
  @NonNull
  public final Spinner regionSpinner;

  @NonNull
  public final FrameLayout regionsWrapper;

  @NonNull
  public final RecyclerView rvRadiosList;

  /**
   * Nested binding over the search_bar view, reached through its root and search button wrapper
   * fields.
   */
  @NonNull
  public final CrFragmentSearchPlaceholderBinding searchBar;

  @NonNull
  public final TextView tvEmpty;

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

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CrFragmentStationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching gives the root layout parameters for that parent; it is
    // added only when attachToParent is true.
    View root = inflater.inflate(R.layout.cr_fragment_stations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // For instance, if region_spinner is absent, the five IDs before it have resolved, the block
    // exits with id equal to R.id.region_spinner, and rv_radios_list and every ID after it are
    // never searched.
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

      id = R.id.list_buttons_wrapper;
      FrameLayout listButtonsWrapper = root.findViewById(id);
      if (listButtonsWrapper == null) {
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

      id = R.id.region_spinner;
      Spinner regionSpinner = root.findViewById(id);
      if (regionSpinner == null) {
        break missingId;
      }

      id = R.id.regions_wrapper;
      FrameLayout regionsWrapper = root.findViewById(id);
      if (regionsWrapper == null) {
        break missingId;
      }

      id = R.id.rv_radios_list;
      RecyclerView rvRadiosList = root.findViewById(id);
      if (rvRadiosList == null) {
        break missingId;
      }

      id = R.id.search_bar;
      View searchBar = root.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }
      // bind searches only within search_bar and casts it to FrameLayout; a miss inside it throws
      // from bind, with that inner ID, before search_bar_wrapper or tv_empty is checked.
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
      return new CrFragmentStationsBinding((RelativeLayout) root, ibListingTypeGrid, ibListingTypeList, listButtonsWrapper, orderingBar, pbLoading, regionSpinner, regionsWrapper, rvRadiosList, binding_searchBar, searchBarWrapper, tvEmpty);
    }
    // Reached only by a break; id names the view that was not found.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
