package com.valrivio.fuzeapp.ui.widget.dialog;

/**
 * Base of the app's dialogs with an OK and a Cancel button: keeps the listeners and hands the
 * button presses to them.
 */
public abstract class OkCancelBaseDialog {

  /** Called when OK is pressed. */
  public interface PositiveListener {
    void onPositiveClick();
  }

  /** Called when Cancel is pressed. */
  public interface NegativeListener {
    void onNegativeClick();
  }

  protected PositiveListener mPositiveListener;
  protected NegativeListener mNegativeListener;

  protected void onOkClicked() {
    if (mPositiveListener != null) {
      mPositiveListener.onPositiveClick();
    }
  }

  protected void onCancelClicked() {
    if (mNegativeListener != null) {
      mNegativeListener.onNegativeClick();
    }
  }
}
