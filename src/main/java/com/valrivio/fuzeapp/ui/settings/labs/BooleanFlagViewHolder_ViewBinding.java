/*
 * Binds a labs flag row's title text and switch into its view holder by id, and clears both fields
 * on unbind, which may be called only once.
 */
package com.valrivio.fuzeapp.ui.settings.labs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

public class BooleanFlagViewHolder_ViewBinding implements Unbinder {
  private BooleanFlagViewHolder target;

  public BooleanFlagViewHolder_ViewBinding(BooleanFlagViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", com.valrivio.fuzeapp.ui.widget.FuzeTextView.class);
    // The view with this id must be a SwitchCompat, or binding throws with the field named in the
    // message.
    target.toggle = Utils.findRequiredViewAsType(source, R.id.toggle, "field 'toggle'", androidx.appcompat.widget.SwitchCompat.class);
  }

  @Override
  public void unbind() {
    BooleanFlagViewHolder target = this.target;
    // A null target means bindings were already cleared, so repeated unbind throws instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.toggle = null;
  }
}
