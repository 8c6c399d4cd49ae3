/*
 * Holds typed references to the alerts setup screen's views, either by inflating the layout or by
 * binding a root that is already inflated. Both inflate overloads end in bind, which looks up six
 * children in order. The add_alert and toolbar children are handed to their own binding classes
 * right after each is found. Those nested binds run before the later children here are checked, so
 * an exception from either one surfaces first.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;

/**
 * Binding for the contactcenter_alerts_setup_activity layout: toolbar, title and add button, the
 * add form, the empty text and the list of rules.
 */
public final class ContactcenterAlertsSetupActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionAddAlert;

  /** Nested binding over the include with id add_alert. */
  @NonNull
  public final ContactcenterAddAlertBinding addAlert;

  /**
   * alertsEmpty is typed only as View, so anything beyond View methods needs a cast by the caller.
   */
  @NonNull
  public final View alertsEmpty;

  @NonNull
  public final RecyclerView alertsRecyclerview;

  /** Nested binding over the include with id toolbar. */
  @NonNull
  public final ContactcenterAlertsToolbarBinding toolbar;

  @NonNull
  public final TextView tvAlertsTitle;

  private ContactcenterAlertsSetupActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionAddAlert, @NonNull ContactcenterAddAlertBinding addAlert,
      @NonNull View alertsEmpty, @NonNull RecyclerView alertsRecyclerview,
      @NonNull ContactcenterAlertsToolbarBinding toolbar, @NonNull TextView tvAlertsTitle) {
    this.rootView = rootView;
    this.actionAddAlert = actionAddAlert;
    this.addAlert = addAlert;
    this.alertsEmpty = alertsEmpty;
    this.alertsRecyclerview = alertsRecyclerview;
    this.toolbar = toolbar;
    this.tvAlertsTitle = tvAlertsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactcenterAlertsSetupActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means layout parameters on the layout's root that depend on a parent are
    // not applied, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactcenterAlertsSetupActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the inflated view itself rather than
    // the parent, which is the root that bind needs. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.contactcenter_alerts_setup_activity, parent, false);
    // When attachToParent is true, parent must be non-null. The one-argument overload passes a
    // null parent only together with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactcenterAlertsSetupActivityBinding bind(@NonNull View rootView) {
    // The first child that is not found is the one reported.
    int id;
    missingId: {
      id = R.id.action_add_alert;
      TextView actionAddAlert = ViewBindings.findChildViewById(rootView, id);
      if (actionAddAlert == null) {
        break missingId;
      }

      id = R.id.add_alert;
      View addAlert = ViewBindings.findChildViewById(rootView, id);
      if (addAlert == null) {
        break missingId;
      }
      // The nested bind runs before alerts_empty is looked up, so any exception it throws is
      // raised ahead of a missing later child in this layout.
      ContactcenterAddAlertBinding binding_addAlert = ContactcenterAddAlertBinding.bind(addAlert);

      id = R.id.alerts_empty;
      View alertsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (alertsEmpty == null) {
        break missingId;
      }

      id = R.id.alerts_recyclerview;
      RecyclerView alertsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (alertsRecyclerview == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ContactcenterAlertsToolbarBinding binding_toolbar = ContactcenterAlertsToolbarBinding.bind(toolbar);

      id = R.id.tv_alerts_title;
      TextView tvAlertsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertsTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ContactcenterAlertsSetupActivityBinding((LinearLayout) rootView, actionAddAlert,
          binding_addAlert, alertsEmpty, alertsRecyclerview, binding_toolbar, tvAlertsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
