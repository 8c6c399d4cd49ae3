/*
 * Looks up the six views of the slider incoming-call screen by id and stores them in the
 * fragment's fields when constructed, then nulls those fields on unbind. The fields can be read
 * only between construction and unbind. A binding can be unbound once; a second call throws.
 */
package com.valrivio.fuzeapp.ui.calls.views;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.calls.widget.CallRipple;

/**
 * Wires the annotated fields of SliderIncomingCallFragment to its inflated layout.
 */
public class SliderIncomingCallFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so null here means the bindings are already gone.
   */
  private SliderIncomingCallFragment target;

  public SliderIncomingCallFragment_ViewBinding(SliderIncomingCallFragment target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException that names the field when the id is missing from
    // the layout or the view has another type. A layout change therefore fails here, not later as
    // a null or a bad cast.
    target.mRippleWave = Utils.findRequiredViewAsType(source, R.id.ripple_wave, "field 'mRippleWave'", CallRipple.class);
    target.mButtonAcceptCall = Utils.findRequiredViewAsType(source, R.id.incoming_call_accept_call, "field 'mButtonAcceptCall'", ImageButton.class);
    target.mButtonRejectCall = Utils.findRequiredViewAsType(source, R.id.incoming_call_reject_call, "field 'mButtonRejectCall'", ImageButton.class);
    target.mImageMoveLeft = Utils.findRequiredViewAsType(source, R.id.incoming_move_left, "field 'mImageMoveLeft'", LinearLayout.class);
    target.mImageMoveRight = Utils.findRequiredViewAsType(source, R.id.incoming_move_right, "field 'mImageMoveRight'", LinearLayout.class);
    target.mSliderUnlock = Utils.findRequiredViewAsType(source, R.id.incoming_call_slider_unlock, "field 'mSliderUnlock'", SeekBar.class);
  }

  @Override
  public void unbind() {
    SliderIncomingCallFragment target = this.target;
    // The target is taken into a local and the field is nulled first, so a repeated unbind hits
    // this check instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRippleWave = null;
    target.mButtonAcceptCall = null;
    target.mButtonRejectCall = null;
    target.mImageMoveLeft = null;
    target.mImageMoveRight = null;
    target.mSliderUnlock = null;
  }
}
