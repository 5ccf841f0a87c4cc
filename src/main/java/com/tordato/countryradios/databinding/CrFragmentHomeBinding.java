/*
 * Inflates the cr_fragment_home layout and resolves its views by ID into a holder whose public
 * final fields callers use directly. An instance comes from inflate, which looks up each required
 * view in a fixed order and then either builds the holder or throws, naming the first ID it could
 * not find. The search_bar subtree is handed to CrFragmentSearchPlaceholderBinding.bind, so the
 * holder keeps a nested binding for it rather than the raw view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class CrFragmentHomeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ProgressBar crHomeProgress;

  @NonNull
  public final TabLayout crHomeTabs;

  @NonNull
  public final RelativeLayout crHomeTabsContainer;

  @NonNull
  public final ViewPager2 crHomeViewPager;

  @NonNull
  public final ImageButton ibListingTypeGrid;

  @NonNull
  public final ImageButton ibListingTypeList;

  /**
   * Nested binding built from the search_bar view, so that subtree's root and button wrapper are
   * reached through this field.
   */
  @NonNull
  public final CrFragmentSearchPlaceholderBinding searchBar;

  @NonNull
  public final TextView tvError;

  public CrFragmentHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar crHomeProgress, @NonNull TabLayout crHomeTabs,
      @NonNull RelativeLayout crHomeTabsContainer, @NonNull ViewPager2 crHomeViewPager,
      @NonNull ImageButton ibListingTypeGrid, @NonNull ImageButton ibListingTypeList,
      @NonNull LinearLayout orderingBar,
      @NonNull CrFragmentSearchPlaceholderBinding searchBar,
      @NonNull RelativeLayout searchBarWrapper, @NonNull TextView tvError) {
    this.rootView = rootView;
    this.crHomeProgress = crHomeProgress;
    this.crHomeTabs = crHomeTabs;
    this.crHomeTabsContainer = crHomeTabsContainer;
    this.crHomeViewPager = crHomeViewPager;
    this.ibListingTypeGrid = ibListingTypeGrid;
    this.ibListingTypeList = ibListingTypeList;
    this.searchBar = searchBar;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CrFragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the root's layout parameters be built for that
    // parent's type; the root is added by hand below, and only when asked.
    View root = inflater.inflate(R.layout.cr_fragment_home, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // id always holds the last ID tried, so after a break it names the view that was missing.
    int id;
    // The first null lookup breaks out of this labeled block, so only the first missing view in
    // this order is reported: if cr_home_tabs is absent, the block exits with id equal to
    // R.id.cr_home_tabs and cr_home_tabs_container is never searched.
    missingId: {
      id = R.id.cr_home_progress;
      ProgressBar crHomeProgress = root.findViewById(id);
      if (crHomeProgress == null) {
        break missingId;
      }

      id = R.id.cr_home_tabs;
      TabLayout crHomeTabs = root.findViewById(id);
      if (crHomeTabs == null) {
        break missingId;
      }

      id = R.id.cr_home_tabs_container;
      RelativeLayout crHomeTabsContainer = root.findViewById(id);
      if (crHomeTabsContainer == null) {
        break missingId;
      }

      id = R.id.cr_home_view_pager;
      ViewPager2 crHomeViewPager = root.findViewById(id);
      if (crHomeViewPager == null) {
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

      id = R.id.ordering_bar;
      LinearLayout orderingBar = root.findViewById(id);
      if (orderingBar == null) {
        break missingId;
      }

      id = R.id.search_bar;
      View searchBar = root.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }
      // bind searches only inside the search_bar view and casts it to FrameLayout, so the
      // placeholder's children must live under it; a miss there throws from bind, naming that
      // inner ID, before search_bar_wrapper is checked.
      CrFragmentSearchPlaceholderBinding binding_searchBar = CrFragmentSearchPlaceholderBinding.bind(searchBar);

      id = R.id.search_bar_wrapper;
      RelativeLayout searchBarWrapper = root.findViewById(id);
      if (searchBarWrapper == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = root.findViewById(id);
      if (tvError == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout whose top element is another type fails
      // here with ClassCastException.
      return new CrFragmentHomeBinding((RelativeLayout) root, crHomeProgress, crHomeTabs, crHomeTabsContainer, crHomeViewPager, ibListingTypeGrid, ibListingTypeList, orderingBar, binding_searchBar, searchBarWrapper, tvError);
    }
    // Reached only by a break; getResourceName turns the numeric ID into its readable resource
    // name for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
