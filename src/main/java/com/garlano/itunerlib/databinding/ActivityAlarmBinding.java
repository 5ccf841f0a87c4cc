/*
 * Holds typed references to the views of the activity_alarm layout, whose root is a FrameLayout:
 * three buttons, two image views, a RoundedCornersRelative wrapper and two text views. inflate
 * builds the hierarchy from that layout and hands its root to bind; a caller that already has the
 * root can call bind directly. bind looks up the eight views by ID in a fixed order and constructs
 * the binding only when all are found, so each public field is non-null once an instance exists.
 */
package com.garlano.itunerlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garlano.ituner.ui.view.RoundedCornersRelative;
import com.garlano.itunerlib.R;

public final class ActivityAlarmBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnDismissAlarm;

  @NonNull
  public final Button btnKeepPlaying;

  @NonNull
  public final Button btnSnoozeAlarm;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RoundedCornersRelative ivIconWrapper;

  @NonNull
  public final ImageView ivSpBlurredBg;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private ActivityAlarmBinding(@NonNull FrameLayout rootView, @NonNull Button btnDismissAlarm,
      @NonNull Button btnKeepPlaying, @NonNull Button btnSnoozeAlarm, @NonNull ImageView ivIcon,
      @NonNull RoundedCornersRelative ivIconWrapper, @NonNull ImageView ivSpBlurredBg,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDismissAlarm = btnDismissAlarm;
    this.btnKeepPlaying = btnKeepPlaying;
    this.btnSnoozeAlarm = btnSnoozeAlarm;
    this.ivIcon = ivIcon;
    this.ivIconWrapper = ivIconWrapper;
    this.ivSpBlurredBg = ivSpBlurredBg;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no LayoutParams from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because LayoutInflater returns the parent instead of the
    // new root when attachToRoot is true. The parent is still used to build the root's
    // LayoutParams, and the root is added by hand below, so bind always receives the layout's own
    // root.
    View root = inflater.inflate(R.layout.activity_alarm, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a failed lookup it still names the missing
    // view.
    int id;
    // Every break leaves this labeled block, skipping the return and reaching the exception below.
    // For example, if the dismiss and keep-playing buttons are found but btn_snooze_alarm is not,
    // id stays at R.id.btn_snooze_alarm and the other five lookups never run.
    missingId: {
      id = R.id.btn_dismiss_alarm;
      Button btnDismissAlarm = rootView.findViewById(id);
      if (btnDismissAlarm == null) {
        break missingId;
      }

      id = R.id.btn_keep_playing;
      Button btnKeepPlaying = rootView.findViewById(id);
      if (btnKeepPlaying == null) {
        break missingId;
      }

      id = R.id.btn_snooze_alarm;
      Button btnSnoozeAlarm = rootView.findViewById(id);
      if (btnSnoozeAlarm == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_icon_wrapper;
      RoundedCornersRelative ivIconWrapper = rootView.findViewById(id);
      if (ivIconWrapper == null) {
        break missingId;
      }

      id = R.id.iv_sp_blurred_bg;
      ImageView ivSpBlurredBg = rootView.findViewById(id);
      if (ivSpBlurredBg == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = rootView.findViewById(id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast requires the layout's root to be a
      // FrameLayout and throws ClassCastException otherwise.
      return new ActivityAlarmBinding((FrameLayout) rootView, btnDismissAlarm, btnKeepPlaying,
          btnSnoozeAlarm, ivIcon, ivIconWrapper, ivSpBlurredBg, tvSubtitle, tvTitle);
    }
    // Converts the numeric ID to its resource name so the message identifies the view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
