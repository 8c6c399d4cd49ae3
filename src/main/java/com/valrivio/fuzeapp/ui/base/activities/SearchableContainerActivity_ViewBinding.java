/*
 * Sets the activity's toolbar field to the main_toolbar view when constructed, and nulls it on
 * unbind. The one-argument constructor searches the window's decor view.
 */
package com.valrivio.fuzeapp.ui.base.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

/** Wires the toolbar of SearchableContainerActivity to the inflated container_activity layout. */
public class SearchableContainerActivity_ViewBinding implements Unbinder {
  private SearchableContainerActivity target;

  public SearchableContainerActivity_ViewBinding(SearchableContainerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchableContainerActivity_ViewBinding(SearchableContainerActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType throws if main_toolbar is missing or is not a Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SearchableContainerActivity target = this.target;
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
