/*
 * Fills the holder's title text view and value edit text from views under source, and fails at
 * construction if either id is missing or has another type. unbind() nulls both and throws on a
 * repeated call.
 */
package com.valrivio.fuzeapp.ui.settings.labs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

public class NumberFlagViewHolder_ViewBinding implements Unbinder {
  private NumberFlagViewHolder target;

  public NumberFlagViewHolder_ViewBinding(NumberFlagViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", com.valrivio.fuzeapp.ui.widget.FuzeTextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", com.valrivio.fuzeapp.ui.widget.FuzeEditText.class);
  }

  @Override
  public void unbind() {
    NumberFlagViewHolder target = this.target;
    // A null target means unbind() already ran, so a second call fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.value = null;
  }
}
