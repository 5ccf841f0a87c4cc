/*
 * Gives typed access to the sliding player layout. inflate builds the layout and passes its root
 * to bind, which finds the single required child, the detail panel, and binds it through the
 * panel's own binding class. A missing panel stops binding at once with an error naming its
 * resource, so no field is ever left null.
 */
package com.garlano.itunerlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.garlano.itunerlib.R;

/** Binds the full player layout, whose root must be a FrameLayout holding the detail panel. */
public final class FragmentSlidingPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentSlidingPlayerDetailSimplifiedBinding playerDetail;

  private FragmentSlidingPlayerBinding(@NonNull FrameLayout rootView, @NonNull FragmentSlidingPlayerDetailSimplifiedBinding playerDetail) {
    this.rootView = rootView;
    this.playerDetail = playerDetail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSlidingPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind always gets the layout's own root; the attach that follows
    // is done by hand and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_sliding_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSlidingPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.player_detail;
      View playerDetail = rootView.findViewById(id);
      if (playerDetail == null) {
        break missingId;
      }
      FragmentSlidingPlayerDetailSimplifiedBinding binding_playerDetail = FragmentSlidingPlayerDetailSimplifiedBinding.bind(playerDetail);
      // The root is cast to FrameLayout, so a layout with another root type fails here with a cast
      // error instead of the missing-view error.
      return new FragmentSlidingPlayerBinding((FrameLayout) rootView, binding_playerDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
