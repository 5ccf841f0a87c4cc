/*
 * Holds typed references to the views of the native_ad layout, whose root is a ConstraintLayout:
 * two FrameLayout containers, an app icon, a call-to-action button, a headline, an image
 * RelativeLayout, a badge ImageView and a loading overlay FrameLayout. inflate creates the
 * hierarchy from the layout and passes its root to bind. bind looks up the eight views in a fixed
 * order and builds the binding only if every one is found. So the public fields are never null on
 * an instance, and a layout missing any of them fails immediately with an exception naming the
 * first absent view.
 */
package com.garlano.itunerlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garlano.itunerlib.R;

public final class NativeAdBinding implements ViewBinding {
  /**
   * Private, and returned by getRoot() typed as ConstraintLayout instead of the View declared by
   * ViewBinding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adIconContainer;

  @NonNull
  public final FrameLayout adMediaViewContainer;

  @NonNull
  public final ImageView appinstallAppIcon;

  @NonNull
  public final Button appinstallCallToAction;

  @NonNull
  public final TextView appinstallHeadline;

  @NonNull
  public final RelativeLayout imageContainer;

  @NonNull
  public final ImageView ivAdBadge;

  @NonNull
  public final FrameLayout loadingOverlay;

  private NativeAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adIconContainer, @NonNull FrameLayout adMediaViewContainer,
      @NonNull ImageView appinstallAppIcon, @NonNull Button appinstallCallToAction,
      @NonNull TextView appinstallHeadline, @NonNull RelativeLayout imageContainer,
      @NonNull ImageView ivAdBadge, @NonNull FrameLayout loadingOverlay) {
    this.rootView = rootView;
    this.adIconContainer = adIconContainer;
    this.adMediaViewContainer = adMediaViewContainer;
    this.appinstallAppIcon = appinstallAppIcon;
    this.appinstallCallToAction = appinstallCallToAction;
    this.appinstallHeadline = appinstallHeadline;
    this.imageContainer = imageContainer;
    this.ivAdBadge = ivAdBadge;
    this.loadingOverlay = loadingOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root is inflated detached and without container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the new root as the return value, since the inflater would otherwise return the
    // parent. The parent still supplies LayoutParams, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.native_ad, parent, false);
    // Attaching needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdBinding bind(@NonNull View rootView) {
    // Tracks the ID of the current lookup so the exception path knows which one failed.
    int id;
    // A failed lookup breaks out of this block, skipping the later lookups and the return. For
    // example, if image_container and loading_overlay are both absent, lookups stop at
    // image_container, so only that view is named.
    missingId: {
      id = R.id.ad_icon_container;
      FrameLayout adIconContainer = rootView.findViewById(id);
      if (adIconContainer == null) {
        break missingId;
      }

      id = R.id.ad_media_view_container;
      FrameLayout adMediaViewContainer = rootView.findViewById(id);
      if (adMediaViewContainer == null) {
        break missingId;
      }

      id = R.id.appinstall_app_icon;
      ImageView appinstallAppIcon = rootView.findViewById(id);
      if (appinstallAppIcon == null) {
        break missingId;
      }

      id = R.id.appinstall_call_to_action;
      Button appinstallCallToAction = rootView.findViewById(id);
      if (appinstallCallToAction == null) {
        break missingId;
      }

      id = R.id.appinstall_headline;
      TextView appinstallHeadline = rootView.findViewById(id);
      if (appinstallHeadline == null) {
        break missingId;
      }

      id = R.id.image_container;
      RelativeLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.iv_ad_badge;
      ImageView ivAdBadge = rootView.findViewById(id);
      if (ivAdBadge == null) {
        break missingId;
      }

      id = R.id.loading_overlay;
      FrameLayout loadingOverlay = rootView.findViewById(id);
      if (loadingOverlay == null) {
        break missingId;
      }

      // Runs only after all eight lookups succeed. The cast requires the root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new NativeAdBinding((ConstraintLayout) rootView, adIconContainer, adMediaViewContainer,
          appinstallAppIcon, appinstallCallToAction, appinstallHeadline, imageContainer, ivAdBadge,
          loadingOverlay);
    }
    // Resolves the last attempted ID to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
