/*
 * Wraps the expandablelistpreference_empty_group_layout layout, exposing only its LinearLayout
 * root. bind needs no child views, so the one failure it reports directly is a null root.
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

public final class ExpandablelistpreferenceEmptyGroupLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ExpandablelistpreferenceEmptyGroupLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandablelistpreferenceEmptyGroupLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandablelistpreferenceEmptyGroupLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater, so bind receives the layout's root; when
    // attachToParent is true, the parent is added to explicitly and must be non-null.
    View root = inflater.inflate(R.layout.expandablelistpreference_empty_group_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandablelistpreferenceEmptyGroupLayoutBinding bind(@NonNull View rootView) {
    // Rejects a null root with NullPointerException("rootView") before the cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a LinearLayout, or the cast throws ClassCastException.
    return new ExpandablelistpreferenceEmptyGroupLayoutBinding((LinearLayout) rootView);
  }
}
