/*
 * Binds the views of a MeetingAttendeeDialogFragment layout to the fragment's fields in the
 * constructor and clears them again in unbind. Every lookup uses the required variant. A missing
 * id, or a view of the wrong class, stops construction with an exception whose message names the
 * field. The target is held only between construction and unbind, and unbind may run only once.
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

public final class MeetingAttendeeDialogFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null, and that null marks the binding
   * as cleared.
   */
  private MeetingAttendeeDialogFragment target;

  public MeetingAttendeeDialogFragment_ViewBinding(MeetingAttendeeDialogFragment target,
      View source) {
    this.target = target;

    // The quoted field description is used only in the error message raised when avatar_image is
    // absent or is not an ImageView.
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'avatarImage'", ImageView.class);
    target.attendeeRoleIcon = Utils.findRequiredViewAsType(source, R.id.attendee_role_icon, "field 'attendeeRoleIcon'", ImageView.class);
    // attendeeName and attendeeSubtitle must be FuzeTextView instances, not just any TextView, or
    // the cast check fails.
    target.attendeeName = Utils.findRequiredViewAsType(source, R.id.attendee_name, "field 'attendeeName'", FuzeTextView.class);
    target.attendeeSubtitle = Utils.findRequiredViewAsType(source, R.id.attendee_subtitle, "field 'attendeeSubtitle'", FuzeTextView.class);
    target.muteBtn = Utils.findRequiredViewAsType(source, R.id.mute_btn, "field 'muteBtn'", ImageView.class);
    target.muteLabel = Utils.findRequiredViewAsType(source, R.id.mute_lbl, "field 'muteLabel'", TextView.class);
    // The wrapper fields are constraint-layout Groups, which control the visibility of the views
    // they reference by id rather than containing them.
    target.muteWrapper = Utils.findRequiredViewAsType(source, R.id.mute_wrapper, "field 'muteWrapper'", Group.class);
    target.podActionBtn = Utils.findRequiredViewAsType(source, R.id.pod_action_btn, "field 'podActionBtn'", ImageView.class);
    target.podActionLabel = Utils.findRequiredViewAsType(source, R.id.pod_action_lbl, "field 'podActionLabel'", TextView.class);
    target.podActionWrapper = Utils.findRequiredViewAsType(source, R.id.pod_action_wrapper, "field 'podActionWrapper'", Group.class);
    target.podPinBtn = Utils.findRequiredViewAsType(source, R.id.pod_pin_btn, "field 'podPinBtn'", ImageView.class);
    target.podPinLabel = Utils.findRequiredViewAsType(source, R.id.pod_pin_lbl, "field 'podPinLabel'", TextView.class);
    target.podPinWrapper = Utils.findRequiredViewAsType(source, R.id.pod_pin_wrapper, "field 'podPinWrapper'", Group.class);
    target.chatWrapper = Utils.findRequiredViewAsType(source, R.id.chat_wrapper, "field 'chatWrapper'", Group.class);
    target.demoteBtn = Utils.findRequiredViewAsType(source, R.id.demote_btn, "field 'demoteBtn'", ImageView.class);
    target.demoteLabel = Utils.findRequiredViewAsType(source, R.id.demote_lbl, "field 'demoteLabel'", TextView.class);
    target.demoteSubtitle = Utils.findRequiredViewAsType(source, R.id.demote_subtitle, "field 'demoteSubtitle'", TextView.class);
    target.demoteWrapper = Utils.findRequiredViewAsType(source, R.id.demote_wrapper, "field 'demoteWrapper'", Group.class);
    target.removeWrapper = Utils.findRequiredViewAsType(source, R.id.remove_wrapper, "field 'removeWrapper'", Group.class);
    target.closeWrapper = Utils.findRequiredViewAsType(source, R.id.close_wrapper, "field 'closeWrapper'", Group.class);
    // bottomDivider has no type check and is kept as a plain View.
    target.bottomDivider = Utils.findRequiredView(source, R.id.bottom_divider, "field 'bottomDivider'");
  }

  @Override
  public void unbind() {
    MeetingAttendeeDialogFragment target = this.target;
    // A second unbind fails fast here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared before the fields, so the binding drops its own reference to the fragment as
    // well.
    this.target = null;

    // Every field bound in the constructor must be nulled here, or the fragment keeps that view
    // after unbind. A field added above needs a matching line below.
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
