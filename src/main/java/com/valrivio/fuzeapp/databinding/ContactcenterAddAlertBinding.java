/*
 * Ties the contactcenter_add_alert form to typed fields under a LinearLayout root: cancel and
 * confirm controls, the enable switch, the type spinner and its wrapper, three FuzeEditText value
 * fields, three info texts and a subtitle. bind receives the inflated root, looks up the twelve
 * children by id in a fixed order, and passes them to the private constructor in that same order.
 * There is no inflate method, so inflation happens before bind is called.
 */
package com.valrivio.fuzeapp.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;

/**
 * Binding for the contactcenter_add_alert layout: the form that adds an alert rule (type, on/off,
 * three levels, their hints, confirm and cancel).
 */
public final class ContactcenterAddAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Cancel, confirm and the dropdown wrapper are typed as plain View, so only View methods are
   * available on them.
   */
  @NonNull
  public final View alertCancel;

  @NonNull
  public final View alertConfirm;

  @NonNull
  public final SwitchCompat alertEnableSwitch;

  @NonNull
  public final Spinner alertsSpinner;

  @NonNull
  public final View dropdownWrapper;

  @NonNull
  public final FuzeEditText tvAlert1Value;

  @NonNull
  public final FuzeEditText tvAlert2Value;

  @NonNull
  public final FuzeEditText tvAlert3Value;

  @NonNull
  public final TextView tvAlertInfo;

  @NonNull
  public final TextView tvAlertInfo2;

  @NonNull
  public final TextView tvAlertInfo3;

  @NonNull
  public final TextView tvAlertSubtitle;

  /**
   * The parameter order matches the order of lookups in bind and of the arguments in its return
   * call. Swapping two arguments of the same type, such as two TextViews, would still compile but
   * would put views in the wrong fields.
   */
  private ContactcenterAddAlertBinding(@NonNull LinearLayout rootView,
      @NonNull View alertCancel,
      @NonNull View alertConfirm,
      @NonNull SwitchCompat alertEnableSwitch,
      @NonNull Spinner alertsSpinner,
      @NonNull View dropdownWrapper,
      @NonNull FuzeEditText tvAlert1Value,
      @NonNull FuzeEditText tvAlert2Value,
      @NonNull FuzeEditText tvAlert3Value,
      @NonNull TextView tvAlertInfo,
      @NonNull TextView tvAlertInfo2,
      @NonNull TextView tvAlertInfo3,
      @NonNull TextView tvAlertSubtitle) {
    this.rootView = rootView;
    this.alertCancel = alertCancel;
    this.alertConfirm = alertConfirm;
    this.alertEnableSwitch = alertEnableSwitch;
    this.alertsSpinner = alertsSpinner;
    this.dropdownWrapper = dropdownWrapper;
    this.tvAlert1Value = tvAlert1Value;
    this.tvAlert2Value = tvAlert2Value;
    this.tvAlert3Value = tvAlert3Value;
    this.tvAlertInfo = tvAlertInfo;
    this.tvAlertInfo2 = tvAlertInfo2;
    this.tvAlertInfo3 = tvAlertInfo3;
    this.tvAlertSubtitle = tvAlertSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactcenterAddAlertBinding bind(@NonNull View rootView) {
    // The first child that is not found is the one reported.
    int id;
    // Each lookup sets id first, so a break leaves the failing id behind for getResourceName. For
    // example, if everything through tv_alert2_value is found but tv_alert3_value is not, eight
    // lookups run and the message ends with id/tv_alert3_value.
    missingId: {
      id = R.id.alert_cancel;
      View alertCancel = ViewBindings.findChildViewById(rootView, id);
      if (alertCancel == null) {
        break missingId;
      }

      id = R.id.alert_confirm;
      View alertConfirm = ViewBindings.findChildViewById(rootView, id);
      if (alertConfirm == null) {
        break missingId;
      }

      id = R.id.alert_enable_switch;
      // The generic lookup casts to the declared type on assignment. A view with this id that is
      // not a SwitchCompat therefore throws ClassCastException here rather than reaching the null
      // check below.
      SwitchCompat alertEnableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (alertEnableSwitch == null) {
        break missingId;
      }

      id = R.id.alerts_spinner;
      Spinner alertsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (alertsSpinner == null) {
        break missingId;
      }

      id = R.id.dropdown_wrapper;
      View dropdownWrapper = ViewBindings.findChildViewById(rootView, id);
      if (dropdownWrapper == null) {
        break missingId;
      }

      id = R.id.tv_alert1_value;
      FuzeEditText tvAlert1Value = ViewBindings.findChildViewById(rootView, id);
      if (tvAlert1Value == null) {
        break missingId;
      }

      id = R.id.tv_alert2_value;
      FuzeEditText tvAlert2Value = ViewBindings.findChildViewById(rootView, id);
      if (tvAlert2Value == null) {
        break missingId;
      }

      id = R.id.tv_alert3_value;
      FuzeEditText tvAlert3Value = ViewBindings.findChildViewById(rootView, id);
      if (tvAlert3Value == null) {
        break missingId;
      }

      id = R.id.tv_alert_info;
      TextView tvAlertInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertInfo == null) {
        break missingId;
      }

      id = R.id.tv_alert_info2;
      TextView tvAlertInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertInfo2 == null) {
        break missingId;
      }

      id = R.id.tv_alert_info3;
      TextView tvAlertInfo3 = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertInfo3 == null) {
        break missingId;
      }

      id = R.id.tv_alert_subtitle;
      TextView tvAlertSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertSubtitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed in is not a LinearLayout.
      return new ContactcenterAddAlertBinding((LinearLayout) rootView, alertCancel, alertConfirm, alertEnableSwitch, alertsSpinner, dropdownWrapper, tvAlert1Value, tvAlert2Value, tvAlert3Value, tvAlertInfo, tvAlertInfo2, tvAlertInfo3, tvAlertSubtitle);
    }
    // getResourceName gives the full "package:type/entry" name, so the message carries the app
    // package, "id/" and the missing view's id name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
