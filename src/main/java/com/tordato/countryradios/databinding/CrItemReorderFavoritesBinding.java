/*
 * Inflates cr_item_reorder_favorites, a CardView-rooted row, and holds its delete control, drag
 * handle, icon and two text views. inflate looks up six IDs in order and builds the holder only
 * when none is null; otherwise it throws with the first missing ID's resource name.
 */
package com.tordato.countryradios.databinding;

import com.tordato.radios.my.R;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class CrItemReorderFavoritesBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  /**
   * Typed as AppCompatImageView, so the delete view in the layout must be that class or a
   * subclass; a plain ImageView there fails the cast on assignment.
   */
  @NonNull
  public final AppCompatImageView delete;

  @NonNull
  public final ImageView dragHandle;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  public CrItemReorderFavoritesBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView delete, @NonNull ImageView dragHandle,
      @NonNull ImageView icon, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull LinearLayout titleContainer) {
    this.rootView = rootView;
    this.delete = delete;
    this.dragHandle = dragHandle;
    this.icon = icon;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CrItemReorderFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching gives the root layout parameters for that parent; it is
    // added only when attachToParent is true.
    View root = inflater.inflate(R.layout.cr_item_reorder_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    missingId: {
      // For example, a missing title exits with id equal to R.id.title after delete through
      // subtitle were found, and title_container is never searched.
      id = R.id.delete;
      AppCompatImageView delete = root.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      ImageView dragHandle = root.findViewById(id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = root.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = root.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = root.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = root.findViewById(id);
      if (titleContainer == null) {
        break missingId;
      }

      // The root must be a CardView or this cast fails.
      return new CrItemReorderFavoritesBinding((CardView) root, delete, dragHandle, icon, subtitle, title, titleContainer);
    }
    // Reached only by a break, with id naming the missing view.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
