/*
 * Assigns the not-supported linear layout and the wizard toolbar to the activity's fields. Both
 * are found under the given root, or under the window's decor view by default, and a missing id or
 * wrong view type fails right here. unbind() clears both fields once and throws
 * IllegalStateException when repeated.
 */
package com.valrivio.fuzeapp.ui.welcome;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

/**
 * Connects the "not supported" layout and the toolbar to the activity.
 */
public class WardenAuthActivity_ViewBinding implements Unbinder {
  private WardenAuthActivity target;

  public WardenAuthActivity_ViewBinding(WardenAuthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WardenAuthActivity_ViewBinding(WardenAuthActivity target, View source) {
    this.target = target;

    target.mLayoutWardenNotSupport = Utils.findRequiredViewAsType(source, R.id.warden_auth_not_supported, "field 'mLayoutWardenNotSupport'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.welcome_wizard_toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    WardenAuthActivity target = this.target;
    // Checking before clearing makes a double unbind fail loudly instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutWardenNotSupport = null;
    target.mToolbar = null;
  }
}
