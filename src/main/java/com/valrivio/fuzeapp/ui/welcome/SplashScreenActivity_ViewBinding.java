/*
 * Looks up the splash logo image view and assigns it to the activity's mSplashLogo field. When no
 * root is given, it searches the window's decor view. unbind() clears the field and throws
 * IllegalStateException on a second call.
 */
package com.valrivio.fuzeapp.ui.welcome;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

/**
 * Connects the splash logo to the activity.
 */
public class SplashScreenActivity_ViewBinding implements Unbinder {
  private SplashScreenActivity target;

  public SplashScreenActivity_ViewBinding(SplashScreenActivity target) {
    // The decor view only holds the logo once the content view is set, so bind after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
    this.target = target;

    target.mSplashLogo = Utils.findRequiredViewAsType(source, R.id.splash_logo, "field 'mSplashLogo'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    SplashScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplashLogo = null;
  }
}
