/*
 * Butter Knife binding that fills MainActivity's three view fields from a source view and clears
 * them on unbind. The one-argument constructor binds against the window's decor view.
 * findRequiredViewAsType throws when an id is missing or the view has another type, naming the
 * field in the message.
 */
package com.valrivio.fuzeapp.ui.main;

import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.google.android.material.navigation.NavigationView;

/**
 * Wires the coordinator container, the drawer layout and the drawer's navigation view of
 * MainActivity to the inflated main_activity layout.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mCoordinatorContainer = Utils.findRequiredViewAsType(source, R.id.coordinator_container, "field 'mCoordinatorContainer'", FrameLayout.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.main_drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mNavView = Utils.findRequiredViewAsType(source, R.id.main_nav_view, "field 'mNavView'", NavigationView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a second unbind fails the check above instead of
    // clearing twice.
    this.target = null;

    target.mCoordinatorContainer = null;
    target.mDrawerLayout = null;
    target.mNavView = null;
  }
}
