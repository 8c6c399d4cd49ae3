package com.valrivio.fuzeapp.ui.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.valrivio.fuzeapp.R;

/**
 * The app's message dialog, set up with chained calls and shown with show():
 * {@code FuzeMaterialDialog.with(context).setTitle(..).setMessage(..).setOnOkListener(..).show()}.
 * It has an OK button and, unless hidden, a Cancel button; either closes the dialog.
 */
public class FuzeMaterialDialog extends OkCancelBaseDialog {

  private final Context mContext;
  private CharSequence mTitle;
  private CharSequence mMessage;
  private CharSequence mOkText;
  private CharSequence mCancelText;
  private boolean mCancelButtonVisible = true;
  private boolean mCancelable = true;
  private boolean mCanceledOnTouchOutside = true;
  private AlertDialog mDialog;
  private View mRootView;
  private boolean mAutoDismiss = true;

  private FuzeMaterialDialog(Context context) {
    mContext = context;
    mOkText = context.getString(R.string.lkid_ok);
    mCancelText = context.getString(R.string.lkid_cancel);
  }

  /**
   * The context must have an AppCompat theme, as activities do.
   */
  public static FuzeMaterialDialog with(Context context) {
    return new FuzeMaterialDialog(context);
  }

  /**
   * A dialog showing the layout as its whole content: it gets no OK/Cancel buttons, the layout's
   * own views (found through getRootView()) do the work.
   */
  public static FuzeMaterialDialog with(Context context, @LayoutRes int layout) {
    FuzeMaterialDialog dialog = new FuzeMaterialDialog(context);
    dialog.mRootView = LayoutInflater.from(context).inflate(layout, null);
    return dialog;
  }

  public View getRootView() {
    return mRootView;
  }

  public FuzeMaterialDialog setTitle(@StringRes int title) {
    mTitle = mContext.getString(title);
    return this;
  }

  public FuzeMaterialDialog setTitle(String title) {
    mTitle = title;
    return this;
  }

  public FuzeMaterialDialog setMessage(@StringRes int message) {
    mMessage = mContext.getString(message);
    return this;
  }

  public FuzeMaterialDialog setMessage(String message) {
    mMessage = message;
    return this;
  }

  public FuzeMaterialDialog setOkText(@StringRes int okText) {
    mOkText = mContext.getString(okText);
    return this;
  }

  public FuzeMaterialDialog setOkText(String okText) {
    mOkText = okText;
    return this;
  }

  public FuzeMaterialDialog setCancelText(@StringRes int cancelText) {
    mCancelText = mContext.getString(cancelText);
    return this;
  }

  public FuzeMaterialDialog setCancelText(String cancelText) {
    mCancelText = cancelText;
    return this;
  }

  public FuzeMaterialDialog setOnOkListener(PositiveListener listener) {
    mPositiveListener = listener;
    return this;
  }

  public FuzeMaterialDialog setOnCancelListener(NegativeListener listener) {
    mNegativeListener = listener;
    return this;
  }

  public FuzeMaterialDialog setCancelButtonVisibility(boolean visible) {
    mCancelButtonVisible = visible;
    return this;
  }

  /**
   * Whether a touch outside the dialog closes it (as Cancel does, without calling its listener).
   */
  public FuzeMaterialDialog canceledOnTouchOutside(boolean canceledOnTouchOutside) {
    mCanceledOnTouchOutside = canceledOnTouchOutside;
    return this;
  }

  /**
   * Whether Back closes the dialog.
   */
  public FuzeMaterialDialog canceled(boolean cancelable) {
    mCancelable = cancelable;
    return this;
  }

  /**
   * Off: OK and Cancel only call their listeners, which then dismiss the dialog themselves.
   */
  public FuzeMaterialDialog setAutoDismiss(boolean autoDismiss) {
    mAutoDismiss = autoDismiss;
    return this;
  }

  /** Same as canceledOnTouchOutside(boolean). */
  public FuzeMaterialDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
    return canceledOnTouchOutside(canceledOnTouchOutside);
  }

  /** Same as canceled(boolean). */
  public FuzeMaterialDialog setCancelable(boolean cancelable) {
    return canceled(cancelable);
  }

  public void show() {
    if (mRootView != null) {
      mDialog = new AlertDialog.Builder(mContext).setView(mRootView).setCancelable(mCancelable).create();
      mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
      mDialog.show();
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
        .setTitle(mTitle)
        .setMessage(mMessage)
        .setCancelable(mCancelable)
        .setPositiveButton(mOkText, (dialog, which) -> onOkClicked());
    if (mCancelButtonVisible) {
      builder.setNegativeButton(mCancelText, (dialog, which) -> onCancelClicked());
    }
    mDialog = builder.create();
    mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
    mDialog.show();
    if (!mAutoDismiss) {
      mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> onOkClicked());
      if (mCancelButtonVisible) {
        mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> onCancelClicked());
      }
    }
  }

  public void dismiss() {
    if (mDialog != null && mDialog.isShowing()) {
      mDialog.dismiss();
    }
  }
}
