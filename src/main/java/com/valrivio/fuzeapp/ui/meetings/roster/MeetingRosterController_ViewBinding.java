/*
 * Binds MeetingRosterController fields to views that may or may not exist in the given layout.
 * When the close-profile button is present, it wires that button to hideProfile. Every lookup
 * tolerates absence, so the controller accepts layouts that lack the drawer, bottom sheet or
 * profile views, leaving those fields null. unbind nulls the fields and detaches the listener.
 */
package com.valrivio.fuzeapp.ui.meetings.roster;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

public final class MeetingRosterController_ViewBinding implements Unbinder {
  private MeetingRosterController target;

  /**
   * Kept only so unbind can detach the click listener. It is null when the layout has no
   * close_profile view.
   */
  private View closeProfileView;

  public MeetingRosterController_ViewBinding(final MeetingRosterController target,
      View source) {
    this.target = target;

    // Optional lookups return null when the id is missing but still throw if the view found has
    // the wrong class.
    target.drawerLayout = Utils.findOptionalViewAsType(source, R.id.meeting_participants_drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.bottomSheetContainer = Utils.findOptionalViewAsType(source, R.id.meeting_participants_bottom_sheet, "field 'bottomSheetContainer'", ViewGroup.class);
    target.profileContainer = Utils.findOptionalViewAsType(source, R.id.attendee_profile_container, "field 'profileContainer'", ScrollView.class);
    // Plain findViewById yields null for a missing id and performs no type check.
    target.profileWrapper = source.findViewById(R.id.profile_wrapper);
    target.toolbarParticipantView = source.findViewById(R.id.participants_header);
    target.meetingControls = source.findViewById(R.id.bottom_floating_button_layout);
    target.alertsFrame = source.findViewById(R.id.alerts_frame);
    View view = source.findViewById(R.id.close_profile);
    // The listener is attached only when the button exists, so layouts without a close-profile
    // button have no click path to hideProfile.
    if (view != null) {
      closeProfileView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.hideProfile();
        }
      });
    }
  }

  @Override
  public void unbind() {
    MeetingRosterController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.bottomSheetContainer = null;
    target.profileContainer = null;
    target.profileWrapper = null;
    target.toolbarParticipantView = null;
    target.meetingControls = null;
    target.alertsFrame = null;

    // Guarded because the button may never have been found.
    if (closeProfileView != null) {
      closeProfileView.setOnClickListener(null);
      closeProfileView = null;
    }
  }
}
