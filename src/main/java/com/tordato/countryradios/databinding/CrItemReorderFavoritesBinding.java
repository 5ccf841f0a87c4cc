package com.tordato.countryradios.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for one row of the favorites reorder list, with a delete control, drag handle, icon,
 * title and subtitle inside a card.
 */
public final class CrItemReorderFavoritesBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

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

  /**
   * titleContainer is required but not stored.
   */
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

  /**
   * The root of this row is a CardView.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

}
