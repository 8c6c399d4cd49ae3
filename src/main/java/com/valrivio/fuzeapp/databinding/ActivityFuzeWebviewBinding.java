/*
 * Ties the activity_fuze_webview layout to typed fields: its root LinearLayout, the included
 * toolbar wrapped in its own ToolbarTitleBackBinding, and the WebView. The one-argument inflate
 * forwards to the three-argument one with no parent. That method inflates the layout, optionally
 * attaches it, and then hands the root to bind for the lookups.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

/**
 * Binding for the activity_fuze_webview layout: the toolbar above the web view.
 */
public final class ActivityFuzeWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarTitleBackBinding toolbar;

  @NonNull
  public final WebView webview;

  private ActivityFuzeWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarTitleBackBinding toolbar, @NonNull WebView webview) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFuzeWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFuzeWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than the parent,
    // which is the view bind needs. The parent is still passed so the root gets layout params
    // suited to it, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_fuze_webview, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFuzeWebviewBinding bind(@NonNull View rootView) {
    // The first child that is not found is the one reported.
    int id;
    missingId: {
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarTitleBackBinding bindingToolbar = ToolbarTitleBackBinding.bind(toolbar);

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new ActivityFuzeWebviewBinding((LinearLayout) rootView, bindingToolbar, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
