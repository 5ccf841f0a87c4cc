/*
 * Wraps the customlistpreference_section_header layout and exposes only its LinearLayout root; no
 * child views are looked up or required.
 */
package com.garlano.itunerlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garlano.itunerlib.R;

public final class CustomlistpreferenceSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CustomlistpreferenceSectionHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomlistpreferenceSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container LayoutParams and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomlistpreferenceSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the new root rather than the parent; attaching happens on
    // the next lines.
    View root = inflater.inflate(R.layout.customlistpreference_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomlistpreferenceSectionHeaderBinding bind(@NonNull View rootView) {
    // Because there are no child lookups, this is the only check. A null root fails here with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a LinearLayout.
    return new CustomlistpreferenceSectionHeaderBinding((LinearLayout) rootView);
  }
}
