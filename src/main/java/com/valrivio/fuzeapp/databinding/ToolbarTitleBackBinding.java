/*
 * Wraps an inflated toolbar_title_back view tree, keeping its Toolbar root, title text view and
 * back button as fields so callers skip view lookups. Both inflate overloads inflate the layout
 * and hand its root to bind. bind finds the two children or throws, naming the first one missing.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;

/**
 * Binding for the toolbar_title_back layout: a toolbar with a back button and a title.
 */
public final class ToolbarTitleBackBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final FuzeTextView actionbarTitle;

  @NonNull
  public final ImageButton backButton;

  private ToolbarTitleBackBinding(@NonNull Toolbar rootView, @NonNull FuzeTextView actionbarTitle,
      @NonNull ImageButton backButton) {
    this.rootView = rootView;
    this.actionbarTitle = actionbarTitle;
    this.backButton = backButton;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarTitleBackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root layout params have no container to resolve
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarTitleBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view afterwards, so bind gets the layout root itself;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.toolbar_title_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarTitleBackBinding bind(@NonNull View rootView) {
    // The first child that is not found is the one reported.
    int id;
    // Each lookup sets id before its null check, so after a break id holds the first child not
    // found.
    missingId: {
      id = R.id.actionbar_title;
      FuzeTextView actionbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionbarTitle == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // rootView must be the layout's Toolbar root; any other view type fails this cast.
      return new ToolbarTitleBackBinding((Toolbar) rootView, actionbarTitle, backButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
