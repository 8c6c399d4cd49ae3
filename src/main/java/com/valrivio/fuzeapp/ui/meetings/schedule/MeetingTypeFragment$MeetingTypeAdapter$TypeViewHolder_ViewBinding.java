/*
 * Fills a meeting type row holder's title, subtitle, radio button and layout from the row view by
 * id. unbind sets those fields back to null. unbind may run once per binding, and a second call
 * throws.
 */
package com.valrivio.fuzeapp.ui.meetings.schedule;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;

/**
 * Assigns each TypeViewHolder field from the meeting type row by id. Every view is required and
 * type-checked.
 */
public class MeetingTypeFragment$MeetingTypeAdapter$TypeViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind sets this field to null, which marks the binding as spent.
   */
  private MeetingTypeFragment.MeetingTypeAdapter.TypeViewHolder target;

  public MeetingTypeFragment$MeetingTypeAdapter$TypeViewHolder_ViewBinding(
      MeetingTypeFragment.MeetingTypeAdapter.TypeViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing from the row or its view is not of the expected class. The
    // quoted text names the field in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", FuzeTextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", FuzeTextView.class);
    target.mRadioButton = Utils.findRequiredViewAsType(source, R.id.radiobutton, "field 'mRadioButton'", RadioButton.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.meeting_type_layout, "field 'mLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MeetingTypeFragment.MeetingTypeAdapter.TypeViewHolder target = this.target;
    // A repeated unbind finds target already null and fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubtitle = null;
    target.mRadioButton = null;
    target.mLayout = null;
  }
}
