/*
 * Fills the five view fields of a BottomSheetAdapter row holder by finding each id under the given
 * root view and casting it to its widget type, and nulls them again on unbind. Every lookup is
 * required, so a row layout lacking any of these ids fails in the constructor rather than later,
 * when the holder first touches the field.
 */
package com.valrivio.fuzeapp.ui.ngchat;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;

public class BottomSheetAdapter$ItemHolder_ViewBinding implements Unbinder {
  private BottomSheetAdapter.ItemHolder target;

  public BottomSheetAdapter$ItemHolder_ViewBinding(BottomSheetAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.message_action_title, "field 'titleView'", FuzeTextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.message_action_text, "field 'textView'", FuzeTextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.message_action_image, "field 'imageView'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.message_root_layout, "field 'rootLayout'", RelativeLayout.class);
    target.checkmark = Utils.findRequiredViewAsType(source, R.id.message_action_check, "field 'checkmark'", ImageView.class);
  }

  @Override
  public void unbind() {
    BottomSheetAdapter.ItemHolder target = this.target;
    // Copying and then clearing the target field makes unbind single-use: a second call finds null
    // and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.textView = null;
    target.imageView = null;
    target.rootLayout = null;
    target.checkmark = null;
  }
}
