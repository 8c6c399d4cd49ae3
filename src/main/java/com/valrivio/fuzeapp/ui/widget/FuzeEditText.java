package com.valrivio.fuzeapp.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's text field, used in layouts wherever an edit text takes the app's styling.
 */
public class FuzeEditText extends AppCompatEditText {

  /** Told of each text change (with the text before it) and of each cursor or selection move. */
  public interface FuzeEditTextListener {
    void onTextChanged(String newText, String oldText, int start);

    void onSelectionChanged(int selStart, int selEnd);
  }

  private FuzeEditTextListener mListener;
  private String mOldText = "";

  public FuzeEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mOldText = s.toString();
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mListener != null) {
          mListener.onTextChanged(s.toString(), mOldText, start);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  /** Lets at most this many characters be typed. */
  public void setMaximumCharacterNumber(int maximum) {
    setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(maximum)});
  }

  public void setListener(FuzeEditTextListener listener) {
    mListener = listener;
  }

  @Override
  protected void onSelectionChanged(int selStart, int selEnd) {
    super.onSelectionChanged(selStart, selEnd);
    if (mListener != null) {
      mListener.onSelectionChanged(selStart, selEnd);
    }
  }
}
