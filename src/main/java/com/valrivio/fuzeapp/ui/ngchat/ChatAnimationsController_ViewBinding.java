/*
 * Fills ChatAnimationsController's seven view fields by finding each id under the source view and
 * casting it to its widget type, and nulls them all on unbind. Every lookup is required, so a
 * parent layout lacking any of these ids fails in this constructor, before the controller can
 * build or run any animation. Unbinding twice throws because the target has already been cleared.
 */
package com.valrivio.fuzeapp.ui.ngchat;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

public class ChatAnimationsController_ViewBinding implements Unbinder {
  private ChatAnimationsController target;

  public ChatAnimationsController_ViewBinding(ChatAnimationsController target, View source) {
    this.target = target;

    target.mDocsButton = Utils.findRequiredViewAsType(source, R.id.docs, "field 'mDocsButton'", ImageButton.class);
    target.mMediaButton = Utils.findRequiredViewAsType(source, R.id.media, "field 'mMediaButton'", ImageButton.class);
    target.mMoreButton = Utils.findRequiredViewAsType(source, R.id.more, "field 'mMoreButton'", ImageButton.class);
    target.mSendButton = Utils.findRequiredViewAsType(source, R.id.sendButton, "field 'mSendButton'", ImageView.class);
    target.mOpenArrowButton = Utils.findRequiredViewAsType(source, R.id.open_arrow_button, "field 'mOpenArrowButton'", ImageView.class);
    target.mActionButtonLayout = Utils.findRequiredViewAsType(source, R.id.action_button_layout, "field 'mActionButtonLayout'", LinearLayout.class);
    target.mMessageInputLayout = Utils.findRequiredViewAsType(source, R.id.message_input_layout, "field 'mMessageInputLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The field is read and then nulled before the views are released, so any later call finds
    // null and throws instead of clearing the fields again.
    ChatAnimationsController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDocsButton = null;
    target.mMediaButton = null;
    target.mMoreButton = null;
    target.mSendButton = null;
    target.mOpenArrowButton = null;
    target.mActionButtonLayout = null;
    target.mMessageInputLayout = null;
  }
}
