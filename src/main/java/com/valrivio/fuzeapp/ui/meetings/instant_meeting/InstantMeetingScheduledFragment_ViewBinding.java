/*
 * Binds the fragment's eight views from its inflated layout and wires three clicks: send invites
 * to onInvite, the invite link field to onMeetingInviteLinkClick, and join to onJoin. Each handler
 * is a DebouncingOnClickListener, which ignores repeat clicks that arrive before it re-enables
 * itself after a handled click. The fragment's onDestroyView calls unbind, which clears the fields
 * and removes the listeners, so the old views stop calling into the fragment.
 */
package com.valrivio.fuzeapp.ui.meetings.instant_meeting;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeButton;
import com.valrivio.fuzeapp.ui.widget.FuzeEditText;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;

public class InstantMeetingScheduledFragment_ViewBinding implements Unbinder {
  private InstantMeetingScheduledFragment target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View sendInvitesButton;
  private View inviteLinkView;
  private View joinView;

  public InstantMeetingScheduledFragment_ViewBinding(InstantMeetingScheduledFragment target,
      View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_instant_meeting_fragment, "field 'mRootView'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.meeting_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mMeetingNameText = Utils.findRequiredViewAsType(source, R.id.meeting_name, "field 'mMeetingNameText'", FuzeEditText.class);
    target.mId = Utils.findRequiredViewAsType(source, R.id.meeting_id, "field 'mId'", FuzeEditText.class);
    View view;
    // findRequiredView and castView are used in place of findRequiredViewAsType because the raw
    // view also receives a click listener; the message names both the field and the method for the
    // error.
    view = Utils.findRequiredView(source, R.id.send_invites, "field 'mSendInvites' and method 'onInvite'");
    target.mSendInvites = Utils.castView(view, R.id.send_invites, "field 'mSendInvites'", FuzeButton.class);
    sendInvitesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInvite();
      }
    });
    // The link is an edit text, yet a click on it shares the link rather than editing it.
    view = Utils.findRequiredView(source, R.id.meeting_invite_link, "field 'mInviteLink' and method 'onMeetingInviteLinkClick'");
    target.mInviteLink = Utils.castView(view, R.id.meeting_invite_link, "field 'mInviteLink'", FuzeEditText.class);
    inviteLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMeetingInviteLinkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.join, "field 'mJoin' and method 'onJoin'");
    target.mJoin = Utils.castView(view, R.id.join, "field 'mJoin'", FuzeButton.class);
    joinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onJoin();
      }
    });
    target.mInvitationsText = Utils.findRequiredViewAsType(source, R.id.attendees, "field 'mInvitationsText'", FuzeTextView.class);
  }

  @Override
  public void unbind() {
    InstantMeetingScheduledFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mToolbar = null;
    target.mMeetingNameText = null;
    target.mId = null;
    target.mSendInvites = null;
    target.mInviteLink = null;
    target.mJoin = null;
    target.mInvitationsText = null;

    // Removing the listeners means a late click cannot reach a fragment whose view fields are now
    // null.
    sendInvitesButton.setOnClickListener(null);
    sendInvitesButton = null;
    inviteLinkView.setOnClickListener(null);
    inviteLinkView = null;
    joinView.setOnClickListener(null);
    joinView = null;
  }
}
