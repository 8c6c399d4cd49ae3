/*
 * Stores the wrapper view and the title text view found under source in the view holder's fields.
 * unbind() nulls both fields and throws IllegalStateException if called a second time.
 */
package com.valrivio.fuzeapp.ui.settings.labs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

public class LWJActionFlagViewHolder_ViewBinding implements Unbinder {
  private LWJActionFlagViewHolder target;

  public LWJActionFlagViewHolder_ViewBinding(LWJActionFlagViewHolder target, View source) {
    this.target = target;

    target.wrapper = Utils.findRequiredViewAsType(source, R.id.wrapper, "field 'wrapper'", View.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", com.valrivio.fuzeapp.ui.widget.FuzeTextView.class);
  }

  @Override
  public void unbind() {
    // Read into a local before this.target is cleared, so the holder's fields can still be nulled
    // afterwards.
    LWJActionFlagViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wrapper = null;
    target.title = null;
  }
}
