/*
 * Looks up the two avatars and two name texts of the monitor profile view by id. A tap on the user
 * avatar goes to onUserClicked, and a tap on the direct-report avatar goes to
 * onDirectReportsClicked. Unbind nulls the four fields, detaches both click listeners and may run
 * only once. The avatar views are also kept in this binding's own fields, so their listeners can
 * still be removed after the target's fields are cleared.
 */
package com.valrivio.fuzeapp.ui.calls.views.profileview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;
import com.valrivio.fuzeapp.ui.widget.ProfileImageCallAware;

/**
 * Wires the annotated fields and the two avatar clicks of ProfileViewInCallMonitor to its inflated
 * layout.
 */
public class ProfileViewInCallMonitor_ViewBinding implements Unbinder {
  private ProfileViewInCallMonitor target;

  /**
   * A separate reference to the same view as mUserAvatar, kept so unbind can detach its listener
   * after that field is nulled.
   */
  private View userAvatarView;

  private View directReportAvatarView;

  public ProfileViewInCallMonitor_ViewBinding(final ProfileViewInCallMonitor target, View source) {
    this.target = target;

    // The description string names both the field and the click method, and it appears in the
    // exception thrown when the id is missing or the view is not a ProfileImageCallAware.
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar' and method 'onUserClicked'", ProfileImageCallAware.class);
    target.mUserNameTextView = Utils.findRequiredViewAsType(source, R.id.user_title, "field 'mUserNameTextView'", FuzeTextView.class);
    target.mDirectReportAvatar = Utils.findRequiredViewAsType(source, R.id.direct_report_avatar, "field 'mDirectReportAvatar' and method 'onDirectReportsClicked'", ProfileImageCallAware.class);
    target.mDirectReportNameTextView = Utils.findRequiredViewAsType(source, R.id.direct_report_title, "field 'mDirectReportNameTextView'", FuzeTextView.class);
    userAvatarView = target.mUserAvatar;
    // Butterknife's debouncing listener filters out rapid repeat taps before calling the handler.
    userAvatarView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUserClicked();
      }
    });
    directReportAvatarView = target.mDirectReportAvatar;
    directReportAvatarView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDirectReportsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileViewInCallMonitor target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserAvatar = null;
    target.mUserNameTextView = null;
    target.mDirectReportAvatar = null;
    target.mDirectReportNameTextView = null;

    // Removing the listeners drops the views' hold on the anonymous classes that capture the
    // target.
    userAvatarView.setOnClickListener(null);
    userAvatarView = null;
    directReportAvatarView.setOnClickListener(null);
    directReportAvatarView = null;
  }
}
