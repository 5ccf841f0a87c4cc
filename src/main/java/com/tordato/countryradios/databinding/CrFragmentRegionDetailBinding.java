/*
 * Inflates the region detail layout and exposes its root RelativeLayout and four required child
 * views as non-null fields. inflate() looks up each child by ID in a fixed order. It either builds
 * the binding or throws, naming the first ID it could not find. The constructor only stores views
 * that were already found.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the region detail screen: a toolbar above the region's radio list, with a progress
 * bar and an empty message.
 */
public final class CrFragmentRegionDetailBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvRadiosList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvEmptyMessage;

  public CrFragmentRegionDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar pbLoading, @NonNull RecyclerView rvRadiosList,
      @NonNull Toolbar toolbar, @NonNull TextView tvEmptyMessage) {
    this.rootView = rootView;
    this.pbLoading = pbLoading;
    this.rvRadiosList = rvRadiosList;
    this.toolbar = toolbar;
    this.tvEmptyMessage = tvEmptyMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CrFragmentRegionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false, so the parent only supplies layout
    // parameters. Attaching is done by hand below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cr_fragment_region_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Holds the ID currently being looked up, so after a break it names the missing view.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw.
    missingId: {
      id = R.id.pb_loading;
      ProgressBar pbLoading = root.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rv_radios_list;
      RecyclerView rvRadiosList = root.findViewById(id);
      if (rvRadiosList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = root.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_empty_message;
      TextView tvEmptyMessage = root.findViewById(id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      // The root of the layout must be a RelativeLayout, or this cast fails.
      return new CrFragmentRegionDetailBinding((RelativeLayout) root, pbLoading, rvRadiosList, toolbar, tvEmptyMessage);
    }
    String missingId = root.getResources().getResourceName(id);
    // A missing rv_radios_list, for example, is reported by its full resource name in the
    // package:id/rv_radios_list form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
