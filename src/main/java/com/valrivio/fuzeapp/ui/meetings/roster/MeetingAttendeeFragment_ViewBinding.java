/*
 * Attaches the views of a MeetingAttendeeFragment layout to the fragment's fields and detaches
 * them in unbind. It mirrors the dialog variant's lookups field for field and adds wrapper, taken
 * from meeting_attendee_container. Every lookup is required, so construction throws an exception
 * naming the field if an id is missing or has the wrong class. No click listeners are set, so
 * unbind only nulls fields.
 */
package com.valrivio.fuzeapp.ui.meetings.roster;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;

public final class MeetingAttendeeFragment_ViewBinding implements Unbinder {
  /**
   * This is non-null from construction until unbind, which uses null as its already-cleared
   * marker.
   */
  private MeetingAttendeeFragment target;

  public MeetingAttendeeFragment_ViewBinding(MeetingAttendeeFragment target, View source) {
    this.target = target;

    // wrapper is the attendee container itself, bound as a plain View without a type check.
    target.wrapper = Utils.findRequiredView(source, R.id.meeting_attendee_container, "field 'wrapper'");
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'avatarImage'", ImageView.class);
    target.attendeeRoleIcon = Utils.findRequiredViewAsType(source, R.id.attendee_role_icon, "field 'attendeeRoleIcon'", ImageView.class);
    // A plain TextView under attendee_name would fail this lookup, since the cast requires a
    // FuzeTextView.
    target.attendeeName = Utils.findRequiredViewAsType(source, R.id.attendee_name, "field 'attendeeName'", FuzeTextView.class);
    target.attendeeSubtitle = Utils.findRequiredViewAsType(source, R.id.attendee_subtitle, "field 'attendeeSubtitle'", FuzeTextView.class);
    target.muteBtn = Utils.findRequiredViewAsType(source, R.id.mute_btn, "field 'muteBtn'", ImageView.class);
    target.muteLabel = Utils.findRequiredViewAsType(source, R.id.mute_lbl, "field 'muteLabel'", TextView.class);
    // Each field ending in Wrapper is a Group, which toggles the visibility of the views it
    // references.
    target.muteWrapper = Utils.findRequiredViewAsType(source, R.id.mute_wrapper, "field 'muteWrapper'", Group.class);
    target.podActionBtn = Utils.findRequiredViewAsType(source, R.id.pod_action_btn, "field 'podActionBtn'", ImageView.class);
    target.podActionLabel = Utils.findRequiredViewAsType(source, R.id.pod_action_lbl, "field 'podActionLabel'", TextView.class);
    target.podActionWrapper = Utils.findRequiredViewAsType(source, R.id.pod_action_wrapper, "field 'podActionWrapper'", Group.class);
    target.podPinBtn = Utils.findRequiredViewAsType(source, R.id.pod_pin_btn, "field 'podPinBtn'", ImageView.class);
    target.podPinLabel = Utils.findRequiredViewAsType(source, R.id.pod_pin_lbl, "field 'podPinLabel'", TextView.class);
    target.podPinWrapper = Utils.findRequiredViewAsType(source, R.id.pod_pin_wrapper, "field 'podPinWrapper'", Group.class);
    // chatWrapper, removeWrapper and closeWrapper are bound only as Groups, with no matching
    // button or label field.
    target.chatWrapper = Utils.findRequiredViewAsType(source, R.id.chat_wrapper, "field 'chatWrapper'", Group.class);
    target.demoteBtn = Utils.findRequiredViewAsType(source, R.id.demote_btn, "field 'demoteBtn'", ImageView.class);
    target.demoteLabel = Utils.findRequiredViewAsType(source, R.id.demote_lbl, "field 'demoteLabel'", TextView.class);
    target.demoteSubtitle = Utils.findRequiredViewAsType(source, R.id.demote_subtitle, "field 'demoteSubtitle'", TextView.class);
    target.demoteWrapper = Utils.findRequiredViewAsType(source, R.id.demote_wrapper, "field 'demoteWrapper'", Group.class);
    target.removeWrapper = Utils.findRequiredViewAsType(source, R.id.remove_wrapper, "field 'removeWrapper'", Group.class);
    target.closeWrapper = Utils.findRequiredViewAsType(source, R.id.close_wrapper, "field 'closeWrapper'", Group.class);
    target.bottomDivider = Utils.findRequiredView(source, R.id.bottom_divider, "field 'bottomDivider'");
  }

  @Override
  public void unbind() {
    MeetingAttendeeFragment target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The order of nulling does not matter. What matters is that each field assigned in the
    // constructor appears here, so the fragment holds no views after unbind.
    target.wrapper = null;
    target.avatarImage = null;
    target.attendeeRoleIcon = null;
    target.attendeeName = null;
    target.attendeeSubtitle = null;
    target.muteBtn = null;
    target.muteLabel = null;
    target.muteWrapper = null;
    target.podActionBtn = null;
    target.podActionLabel = null;
    target.podActionWrapper = null;
    target.podPinBtn = null;
    target.podPinLabel = null;
    target.podPinWrapper = null;
    target.chatWrapper = null;
    target.demoteBtn = null;
    target.demoteLabel = null;
    target.demoteSubtitle = null;
    target.demoteWrapper = null;
    target.removeWrapper = null;
    target.closeWrapper = null;
    target.bottomDivider = null;
  }
}
