package com.valrivio.fuzeapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/** Binding for the monitor_mode_oncall_chat_banner layout, which is only used through an include. */
public final class MonitorModeOncallChatBannerBinding {
  @NonNull
  private final View rootView;

  private MonitorModeOncallChatBannerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MonitorModeOncallChatBannerBinding bind(@NonNull View rootView) {
    return new MonitorModeOncallChatBannerBinding(rootView);
  }
}
