/*
 * Looks up the speaking row's views in the item view and stores them in the holder's fields.
 * unbind drops both the views and the holder reference, and may run only once.
 */
package com.valrivio.fuzeapp.ui.meetings.roster.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

/**
 * Binds the roster row's views; every lookup is required.
 */
public final class AttendeeSpeakingViewHolder_ViewBinding implements Unbinder {
  private AttendeeSpeakingViewHolder target;

  public AttendeeSpeakingViewHolder_ViewBinding(AttendeeSpeakingViewHolder target, View source) {
    this.target = target;
    // wrapper and muteButton are kept as plain Views. The other fields are checked against their
    // widget type, and a missing id or a wrong type throws at bind time.
    target.wrapper = Utils.findRequiredView(source, R.id.wrapper, "field 'wrapper'");
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'avatarImage'", ImageView.class);
    target.attendeeName = Utils.findRequiredViewAsType(source, R.id.attendee_name, "field 'attendeeName'", TextView.class);
    target.attendeeSubtitle = Utils.findRequiredViewAsType(source, R.id.attendee_subtitle, "field 'attendeeSubtitle'", TextView.class);
    target.attendeeRoleIcon = Utils.findRequiredViewAsType(source, R.id.attendee_role_icon, "field 'attendeeRoleIcon'", ImageView.class);
    // The muteButton field holds the view whose id is mic_speaking_icon.
    target.muteButton = Utils.findRequiredView(source, R.id.mic_speaking_icon, "field 'muteButton'");
    target.camera = Utils.findRequiredViewAsType(source, R.id.camera, "field 'camera'", ImageView.class);
    target.screenshare = Utils.findRequiredViewAsType(source, R.id.screenshare, "field 'screenshare'", ImageView.class);
  }

  @Override
  public void unbind() {
    AttendeeSpeakingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind throw at the check above.
    this.target = null;
    target.wrapper = null;
    target.avatarImage = null;
    target.attendeeName = null;
    target.attendeeSubtitle = null;
    target.attendeeRoleIcon = null;
    target.muteButton = null;
    target.camera = null;
    target.screenshare = null;
  }
}
