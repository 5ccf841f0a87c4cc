/*
 * Holds typed references to the views of the native_ad_ids layout, whose root is a LinearLayout.
 * The views are two FrameLayout containers, an ImageView icon, a Button, four TextViews
 * (advertiser, body, headline, price), a RatingBar and a loading-overlay FrameLayout. Several IDs,
 * such as ad_icon_container, appinstall_call_to_action and loading_overlay, are the same ones
 * NativeAdBinding looks up, but this layout adds the advertiser, body, price and star-rating views
 * and uses a different root type. inflate creates the hierarchy and passes its root to bind. bind
 * requires all ten views and throws, naming the first one missing, before any binding is built.
 */
package com.garlano.itunerlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garlano.itunerlib.R;

public final class NativeAdIdsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot(), which narrows the return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adIconContainer;

  @NonNull
  public final FrameLayout adMediaViewContainer;

  @NonNull
  public final TextView appinstallAdvertiser;

  @NonNull
  public final ImageView appinstallAppIcon;

  @NonNull
  public final TextView appinstallBody;

  @NonNull
  public final Button appinstallCallToAction;

  @NonNull
  public final TextView appinstallHeadline;

  @NonNull
  public final TextView appinstallPrice;

  @NonNull
  public final RatingBar appinstallStars;

  @NonNull
  public final FrameLayout loadingOverlay;

  private NativeAdIdsBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adIconContainer,
      @NonNull FrameLayout adMediaViewContainer, @NonNull TextView appinstallAdvertiser,
      @NonNull ImageView appinstallAppIcon, @NonNull TextView appinstallBody,
      @NonNull Button appinstallCallToAction, @NonNull TextView appinstallHeadline,
      @NonNull TextView appinstallPrice, @NonNull RatingBar appinstallStars,
      @NonNull FrameLayout loadingOverlay) {
    this.rootView = rootView;
    this.adIconContainer = adIconContainer;
    this.adMediaViewContainer = adMediaViewContainer;
    this.appinstallAdvertiser = appinstallAdvertiser;
    this.appinstallAppIcon = appinstallAppIcon;
    this.appinstallBody = appinstallBody;
    this.appinstallCallToAction = appinstallCallToAction;
    this.appinstallHeadline = appinstallHeadline;
    this.appinstallPrice = appinstallPrice;
    this.appinstallStars = appinstallStars;
    this.loadingOverlay = loadingOverlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAdIdsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root is detached and has no container
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeAdIdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Called with false so the new root, not the parent, is returned; any attachment happens on
    // the next lines and requires a non-null parent.
    View root = inflater.inflate(R.layout.native_ad_ids, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdIdsBinding bind(@NonNull View rootView) {
    // Overwritten before each lookup so that, on failure, it holds the ID that could not be found.
    int id;
    // A break from any of the ten checks jumps past the return to the exception. For example, if
    // appinstall_price is absent, id stays at R.id.appinstall_price, and the star-rating and
    // overlay lookups never run.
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

      id = R.id.appinstall_advertiser;
      TextView appinstallAdvertiser = rootView.findViewById(id);
      if (appinstallAdvertiser == null) {
        break missingId;
      }

      id = R.id.appinstall_app_icon;
      ImageView appinstallAppIcon = rootView.findViewById(id);
      if (appinstallAppIcon == null) {
        break missingId;
      }

      id = R.id.appinstall_body;
      TextView appinstallBody = rootView.findViewById(id);
      if (appinstallBody == null) {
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

      id = R.id.appinstall_price;
      TextView appinstallPrice = rootView.findViewById(id);
      if (appinstallPrice == null) {
        break missingId;
      }

      // The star rating is bound as a RatingBar, so the layout's view with this ID must be a
      // RatingBar or a subclass of it.
      id = R.id.appinstall_stars;
      RatingBar appinstallStars = rootView.findViewById(id);
      if (appinstallStars == null) {
        break missingId;
      }

      id = R.id.loading_overlay;
      FrameLayout loadingOverlay = rootView.findViewById(id);
      if (loadingOverlay == null) {
        break missingId;
      }

      // Reached only when all ten views are found. The cast requires the root to be a
      // LinearLayout, so inflating the ConstraintLayout-rooted native_ad layout into this binding
      // would throw ClassCastException.
      return new NativeAdIdsBinding((LinearLayout) rootView, adIconContainer, adMediaViewContainer,
          appinstallAdvertiser, appinstallAppIcon, appinstallBody, appinstallCallToAction,
          appinstallHeadline, appinstallPrice, appinstallStars, loadingOverlay);
    }
    // Turns the numeric ID into its resource name so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
