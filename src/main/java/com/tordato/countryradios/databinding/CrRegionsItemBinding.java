/*
 * Binds an existing view, whose root must be a ConstraintLayout, to a holder for its region title
 * and count text views; bind checks three IDs in order and throws, naming the first one missing.
 */
package com.tordato.countryradios.databinding;

import com.tordato.radios.my.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CrRegionsItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView regionStationsCount;

  @NonNull
  public final TextView regionTitle;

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

  /**
   * Does no inflation: it reads from a view already built elsewhere, so inflating and attaching it
   * is up to the caller. region_arrow_icon is required and checked first, so if it is absent the
   * error names it even when both text views exist.
   */
  @NonNull
  public static CrRegionsItemBinding bind(@NonNull View root) {
    int id;
    missingId: {
      id = R.id.region_arrow_icon;
      ImageView regionArrowIcon = root.findViewById(id);
      if (regionArrowIcon == null) {
        break missingId;
      }

      id = R.id.region_stations_count;
      TextView regionStationsCount = root.findViewById(id);
      if (regionStationsCount == null) {
        break missingId;
      }

      id = R.id.region_title;
      TextView regionTitle = root.findViewById(id);
      if (regionTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast.
      return new CrRegionsItemBinding((ConstraintLayout) root, regionArrowIcon, regionStationsCount, regionTitle);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
