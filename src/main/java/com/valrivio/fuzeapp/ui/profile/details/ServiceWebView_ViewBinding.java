/*
 * Connects ServiceWebView's toolbar and web view fields to the views with those ids, and clears
 * them on unbind. The one-argument constructor searches the window's decor view, so the activity's
 * layout must already be set.
 */
package com.valrivio.fuzeapp.ui.profile.details;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

public class ServiceWebView_ViewBinding implements Unbinder {
  private ServiceWebView target;

  public ServiceWebView_ViewBinding(ServiceWebView target) {
    this(target, target.getWindow().getDecorView());
  }

  public ServiceWebView_ViewBinding(ServiceWebView target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tpn_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    ServiceWebView target = this.target;
    // A second unbind throws, because the first unbind drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mWebView = null;
  }
}
