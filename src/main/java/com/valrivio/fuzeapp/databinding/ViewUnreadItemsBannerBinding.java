package com.valrivio.fuzeapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/** Binding for the view_unread_items_banner layout, which is only used through an include. */
public final class ViewUnreadItemsBannerBinding {
  @NonNull
  private final View rootView;

  private ViewUnreadItemsBannerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUnreadItemsBannerBinding bind(@NonNull View rootView) {
    return new ViewUnreadItemsBannerBinding(rootView);
  }
}
