/*
 * Butterknife binding for the logs settings screen: looks up the logs viewer by id, stores it in
 * the fragment, and clears the field again on unbind.
 */
package com.valrivio.fuzeapp.ui.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.LogsViewer;

public class LogsSettingsFragment_ViewBinding implements Unbinder {
  private LogsSettingsFragment target;

  public LogsSettingsFragment_ViewBinding(LogsSettingsFragment target, View source) {
    this.target = target;

    target.mLogsView = Utils.findRequiredViewAsType(source, R.id.logs_view, "field 'mLogsView'", LogsViewer.class);
  }

  @Override
  public void unbind() {
    LogsSettingsFragment target = this.target;
    // A null target means unbind already ran, so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogsView = null;
  }
}
