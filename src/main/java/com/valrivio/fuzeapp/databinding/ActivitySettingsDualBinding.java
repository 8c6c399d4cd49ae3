package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

/**
 * Binding for the activity_settings_dual layout: the toolbar above the settings list (master) and
 * the pane of the setting opened from it (detail), which starts hidden.
 */
public final class ActivitySettingsDualBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  public final FrameLayout detailContainer;

  @NonNull
  public final FrameLayout masterContainer;

  @NonNull
  public final ToolbarTitleBackBinding toolbar;

  private ActivitySettingsDualBinding(@NonNull LinearLayout rootView, FrameLayout detailContainer,
      @NonNull FrameLayout masterContainer, @NonNull ToolbarTitleBackBinding toolbar) {
    this.rootView = rootView;
    this.detailContainer = detailContainer;
    this.masterContainer = masterContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsDualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsDualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings_dual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsDualBinding bind(@NonNull View rootView) {
    // The first required child that is not found is the one reported.
    int id;
    missingId: {
      // The detail pane is looked up without being required; the activity checks it for null.
      FrameLayout detailContainer = ViewBindings.findChildViewById(rootView, R.id.detail_container);

      id = R.id.master_container;
      FrameLayout masterContainer = ViewBindings.findChildViewById(rootView, id);
      if (masterContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarTitleBackBinding bindingToolbar = ToolbarTitleBackBinding.bind(toolbar);

      return new ActivitySettingsDualBinding((LinearLayout) rootView, detailContainer,
          masterContainer, bindingToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
