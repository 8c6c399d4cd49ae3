/*
 * Finds the section header's title and button in the row view and stores them on the holder;
 * unbind clears them again.
 */
package com.valrivio.fuzeapp.ui.meetings.roster.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

/**
 * Binds the roster section header's title and action button; both are required.
 */
public final class AttendeeHeaderViewHolder_ViewBinding implements Unbinder {
  private AttendeeHeaderViewHolder target;

  public AttendeeHeaderViewHolder_ViewBinding(AttendeeHeaderViewHolder target, View source) {
    this.target = target;
    // A required lookup throws if the id is missing or the view is not a TextView.
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.headerButton = Utils.findRequiredViewAsType(source, R.id.header_button, "field 'headerButton'", TextView.class);
  }

  @Override
  public void unbind() {
    AttendeeHeaderViewHolder target = this.target;
    // Because the first unbind clears target, a second unbind throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.headerTitle = null;
    target.headerButton = null;
  }
}
