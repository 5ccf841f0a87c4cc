package com.tordato.countryradios.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for one region row, showing its title and station count.
 */
public final class CrRegionsItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView regionStationsCount;

  @NonNull
  public final TextView regionTitle;

  /**
   * regionArrowIcon is accepted but not stored, so the arrow cannot be reached through this
   * binding.
   */
  public CrRegionsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView regionArrowIcon, @NonNull TextView regionStationsCount,
      @NonNull TextView regionTitle) {
    this.rootView = rootView;
    this.regionStationsCount = regionStationsCount;
    this.regionTitle = regionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
