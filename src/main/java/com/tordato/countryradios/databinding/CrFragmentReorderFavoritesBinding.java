/*
 * Inflates cr_fragment_reorder_favorites, whose root is a LinearLayout, and returns a holder for
 * its two buttons and list once all three IDs resolve; otherwise inflate throws with the first
 * missing ID's name.
 */
package com.tordato.countryradios.databinding;

import com.tordato.radios.my.R;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class CrFragmentReorderFavoritesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final Button save;

  public CrFragmentReorderFavoritesBinding(@NonNull LinearLayout rootView, @NonNull Button cancel,
      @NonNull RecyclerView rvList, @NonNull Button save) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.rvList = rvList;
    this.save = save;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CrFragmentReorderFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching gives the root layout parameters for that parent; it is
    // added only when attachToParent is true.
    View root = inflater.inflate(R.layout.cr_fragment_reorder_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // Lookups run cancel, rv_list, save: a missing save, for example, exits with id equal to
    // R.id.save after the first two have succeeded.
    missingId: {
      id = R.id.cancel;
      Button cancel = root.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = root.findViewById(id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = root.findViewById(id);
      if (save == null) {
        break missingId;
      }

      // Unlike the RelativeLayout-rooted screens, this cast expects a LinearLayout root.
      return new CrFragmentReorderFavoritesBinding((LinearLayout) root, cancel, rvList, save);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
