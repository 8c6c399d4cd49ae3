/*
 * Stores the title text view and the wrapper view found under source in the view holder's fields.
 * unbind() nulls both and throws IllegalStateException when repeated.
 */
package com.valrivio.fuzeapp.ui.settings.labs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

public class StringArrayFlagViewHolder_ViewBinding implements Unbinder {
  private StringArrayFlagViewHolder target;

  public StringArrayFlagViewHolder_ViewBinding(StringArrayFlagViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", com.valrivio.fuzeapp.ui.widget.FuzeTextView.class);
    target.wrapper = Utils.findRequiredViewAsType(source, R.id.wrapper, "field 'wrapper'", View.class);
  }

  @Override
  public void unbind() {
    StringArrayFlagViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as released, so a second unbind() hits the check
    // above.
    this.target = null;

    target.title = null;
    target.wrapper = null;
  }
}
