/*
 * Binds the customlistpreference_item layout, whose RelativeLayout root holds an ImageView and a
 * CheckedTextView found under the platform ID android.R.id.text1. inflate builds the layout and
 * passes its root to bind, which requires both views and otherwise throws an exception naming the
 * missing one.
 */
package com.garlano.itunerlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garlano.itunerlib.R;

public final class CustomlistpreferenceItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final CheckedTextView text1;

  private CustomlistpreferenceItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivIcon, @NonNull CheckedTextView text1) {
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
  public static CustomlistpreferenceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomlistpreferenceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root; it is added below, so bind gets the new root instead
    // of the parent.
    View root = inflater.inflate(R.layout.customlistpreference_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomlistpreferenceItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      // The ID comes from the framework's android.R, not the app's R, so the layout must declare
      // its CheckedTextView with the platform text1 ID.
      id = android.R.id.text1;
      CheckedTextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout.
      return new CustomlistpreferenceItemBinding((RelativeLayout) rootView, ivIcon, text1);
    }
    // id still holds the failed lookup's ID. For example, if the icon is found but the text view
    // is not, the message names android.R.id.text1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
