/*
 * Wraps an already inflated search bar view, found through its root, into a holder; bind checks
 * three child IDs in order and throws, naming the first one missing.
 */
package com.tordato.countryradios.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tordato.radios.my.R;

public final class CrFragmentSearchPlaceholderBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout searchButtonsWrapper;

  public CrFragmentSearchPlaceholderBinding(@NonNull FrameLayout rootView, @NonNull TextView etSearch,
      @NonNull ImageButton ibSearch, @NonNull FrameLayout searchButtonsWrapper) {
    this.rootView = rootView;
    this.searchButtonsWrapper = searchButtonsWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Takes a view from an existing hierarchy instead of inflating one; the screen bindings here
   * pass it their search_bar view. That view must be a FrameLayout, since it is cast below, and
   * et_search, ib_search and search_buttons_wrapper are searched only within it.
   */
  @NonNull
  public static CrFragmentSearchPlaceholderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_search;
      TextView etSearch = rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ib_search;
      ImageButton ibSearch = rootView.findViewById(id);
      if (ibSearch == null) {
        break missingId;
      }

      id = R.id.search_buttons_wrapper;
      FrameLayout searchButtonsWrapper = rootView.findViewById(id);
      if (searchButtonsWrapper == null) {
        break missingId;
      }

      return new CrFragmentSearchPlaceholderBinding((FrameLayout) rootView, etSearch, ibSearch,
          searchButtonsWrapper);
    }
    // id names whichever of the three lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
