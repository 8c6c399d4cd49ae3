package com.valrivio.fuzeapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/** Binding for the subtitle_textview layout, which is only used through an include. */
public final class SubtitleTextviewBinding {
  @NonNull
  private final View rootView;

  private SubtitleTextviewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static SubtitleTextviewBinding bind(@NonNull View rootView) {
    return new SubtitleTextviewBinding(rootView);
  }
}
