/*
 * Binds the expandablelistpreference_group_image_layout layout: a RelativeLayout root with an
 * ImageView and a TextView under android.R.id.text1. Both inflate overloads end in bind, which
 * constructs the binding only if both views are present, so neither public field is ever null.
 */
package com.garlano.itunerlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garlano.itunerlib.R;

public final class ExpandablelistpreferenceGroupImageLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView text1;

  private ExpandablelistpreferenceGroupImageLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivIcon, @NonNull TextView text1) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandablelistpreferenceGroupImageLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandablelistpreferenceGroupImageLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the layout's root; any attaching is done
    // explicitly below.
    View root = inflater.inflate(R.layout.expandablelistpreference_group_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandablelistpreferenceGroupImageLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run icon first, then text; only the first missing view is reported.
      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      // The platform text1 ID, bound here as a plain TextView rather than the CheckedTextView used
      // by the list item binding.
      id = android.R.id.text1;
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      // Reached only when both views exist; the cast requires a RelativeLayout root.
      return new ExpandablelistpreferenceGroupImageLayoutBinding((RelativeLayout) rootView, ivIcon,
          text1);
    }
    // Builds the message from the ID left by the failed lookup, for example iv_icon's resource
    // name if the icon is absent, since the text lookup never runs in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
