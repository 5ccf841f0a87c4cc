package com.tordato.countryradios.databinding;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the favorites reorder screen, with a list between cancel and save buttons.
 */
public final class CrFragmentReorderFavoritesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final Button save;

  /**
   * All three child views are stored, and none of them is dropped.
   */
  public CrFragmentReorderFavoritesBinding(@NonNull LinearLayout rootView, @NonNull Button cancel,
      @NonNull RecyclerView rvList, @NonNull Button save) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.rvList = rvList;
    this.save = save;
  }

  /**
   * The root here is a LinearLayout, not a RelativeLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
