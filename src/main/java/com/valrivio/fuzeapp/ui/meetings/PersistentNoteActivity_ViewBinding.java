/*
 * Binds PersistentNoteActivity's webview field from the layout in the constructor and nulls it
 * again in unbind. The target is cleared before the field, so a second unbind throws.
 */
package com.valrivio.fuzeapp.ui.meetings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.meetings.views.NotesWebview;

/**
 * Assigns the note's web view from the layout; the view is required and type-checked.
 */
public class PersistentNoteActivity_ViewBinding implements Unbinder {
  private PersistentNoteActivity target;

  public PersistentNoteActivity_ViewBinding(PersistentNoteActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or that view is not a NotesWebview.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", NotesWebview.class);
  }

  @Override
  public void unbind() {
    PersistentNoteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}
