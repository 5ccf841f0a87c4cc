/*
 * Binds the expandablelistpreference_group_layout layout: a LinearLayout root with one required
 * TextView, lblListHeader. inflate creates the hierarchy and delegates to bind, which throws if
 * the header view is absent. As a result, the field is non-null in any instance.
 */
package com.garlano.itunerlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garlano.itunerlib.R;

public final class ExpandablelistpreferenceGroupLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lblListHeader;

  private ExpandablelistpreferenceGroupLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView lblListHeader) {
    this.rootView = rootView;
    this.lblListHeader = lblListHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandablelistpreferenceGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is detached and has no container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandablelistpreferenceGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the next lines so the inflater returns the new root, not the parent.
    View root = inflater.inflate(R.layout.expandablelistpreference_group_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandablelistpreferenceGroupLayoutBinding bind(@NonNull View rootView) {
    // Set before the lookup so the exception path can name the ID that failed.
    int id;
    missingId: {
      // The only required child; if it is missing, the break skips construction and reaches the
      // throw.
      id = R.id.lblListHeader;
      TextView lblListHeader = rootView.findViewById(id);
      if (lblListHeader == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new ExpandablelistpreferenceGroupLayoutBinding((LinearLayout) rootView, lblListHeader);
    }
    // Resolves the ID to a resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
