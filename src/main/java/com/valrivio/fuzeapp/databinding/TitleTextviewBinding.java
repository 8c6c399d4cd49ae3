package com.valrivio.fuzeapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/** Binding for the title_textview layout, which is only used through an include. */
public final class TitleTextviewBinding {
  @NonNull
  private final View rootView;

  private TitleTextviewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static TitleTextviewBinding bind(@NonNull View rootView) {
    return new TitleTextviewBinding(rootView);
  }
}
