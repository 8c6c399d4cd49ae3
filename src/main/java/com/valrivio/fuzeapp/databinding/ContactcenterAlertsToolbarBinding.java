/*
 * Binds a Toolbar root to its back-text TextView and its back ImageButton. The alerts setup
 * binding uses this class for its toolbar include. bind looks the two children up in order and
 * throws a NullPointerException carrying the resource name of the first one that is absent.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

/**
 * Binding for the contactcenter_alerts_toolbar layout: a toolbar with a back button and the text
 * beside it.
 */
public final class ContactcenterAlertsToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final TextView actionbarBacktext;

  @NonNull
  public final ImageButton backButton;

  private ContactcenterAlertsToolbarBinding(@NonNull Toolbar rootView, @NonNull TextView actionbarBacktext,
      @NonNull ImageButton backButton) {
    this.rootView = rootView;
    this.actionbarBacktext = actionbarBacktext;
    this.backButton = backButton;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactcenterAlertsToolbarBinding bind(@NonNull View rootView) {
    // The first child that is not found is the one reported.
    int id;
    missingId: {
      id = R.id.actionbar_backtext;
      TextView actionbarBacktext = ViewBindings.findChildViewById(rootView, id);
      if (actionbarBacktext == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // getRoot is typed as Toolbar so callers can use toolbar methods without a cast. This cast
      // throws ClassCastException if the bound root is another kind of view.
      return new ContactcenterAlertsToolbarBinding((Toolbar) rootView, actionbarBacktext, backButton);
    }
    // id still holds the id of the failed lookup, so actionbar_backtext is reported when both
    // children are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
