/*
 * Builds two phone-type fields in code: a short calling code field that starts with "+", and a
 * national number field that fills the remaining width. Both fields share one watcher, so any edit
 * in either reports validity to the callback. The keyboard's Done action on the number field is
 * passed on as well. Validation and formatting both go through parse, which keeps only the digits
 * of each field and hands "+code national" to libphonenumber.
 */
package com.valrivio.fuzeapp.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.valrivio.fuzeapp.R;

/**
 * Phone number entry: a country calling code field ("+1") next to the national number field.
 * The number counts as valid when libphonenumber accepts the two together.
 */
public class PhoneNumberInputView extends LinearLayout {

  /** Longest country calling code, in digits. */
  private static final int MAX_COUNTRY_CODE_DIGITS = 3;

  private final EditText mCountryCodeEditText;
  private final EditText mNumberEditText;
  private Callback mCallback;

  public PhoneNumberInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);

    mCountryCodeEditText = new EditText(context);
    mCountryCodeEditText.setInputType(InputType.TYPE_CLASS_PHONE);
    // Leaves room for the "+" plus up to three digits, four characters in all; for example "+358"
    // fills it.
    mCountryCodeEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_COUNTRY_CODE_DIGITS + 1)});
    mCountryCodeEditText.setText("+");
    addView(mCountryCodeEditText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    mNumberEditText = new EditText(context);
    mNumberEditText.setInputType(InputType.TYPE_CLASS_PHONE);
    mNumberEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    mNumberEditText.setHint(R.string.phone_number_input_hint);
    mNumberEditText.setOnEditorActionListener((v, actionId, event) -> {
      // Returning false when no callback is set lets the system handle Done itself.
      if (actionId == EditorInfo.IME_ACTION_DONE && mCallback != null) {
        mCallback.onImeActionsDone();
        return true;
      }
      return false;
    });
    addView(mNumberEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

    TextWatcher watcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Also runs for the setText calls in setPhoneNumber and setCountryCode, so filling the
        // fields from code reports validity too.
        if (mCallback != null) {
          mCallback.onPhoneNumberChanged(isNumberValid());
        }
      }
    };
    mCountryCodeEditText.addTextChangedListener(watcher);
    mNumberEditText.addTextChangedListener(watcher);
  }

  public void setCallback(Callback callback) {
    mCallback = callback;
  }

  public boolean isNumberValid() {
    Phonenumber.PhoneNumber number = parse();
    // A number can parse and still fail isValidNumber, for example when it has too few digits for
    // its region's numbering plan.
    return number != null && PhoneNumberUtil.getInstance().isValidNumber(number);
  }

  /**
   * The number in E.164 form ("+15551234567") when it can be read, otherwise "+", the code and
   * the digits as typed.
   */
  public String getPhoneNumberEntered() {
    Phonenumber.PhoneNumber number = parse();
    if (number != null) {
      return PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
    }
    // Fallback when parsing fails; for example, a code field of "+" and a number of "555" give
    // "+555". Spaces and dashes the user typed are dropped.
    return "+" + getCountryCodeDigits() + PhoneNumberUtil.normalizeDigitsOnly(mNumberEditText.getText());
  }

  /**
   * Fills the national number field; null leaves it as it is.
   */
  public void setPhoneNumber(String nationalNumber) {
    if (nationalNumber != null) {
      mNumberEditText.setText(nationalNumber);
    }
  }

  /**
   * Fills the calling code of the given ISO region ("US" gives "+1"); null or an unknown region
   * leaves the field as it is.
   */
  public void setCountryCode(String regionIso) {
    if (TextUtils.isEmpty(regionIso)) {
      return;
    }
    int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionIso);
    // getCountryCodeForRegion returns 0 for a region it does not know, and then the field is left
    // untouched.
    if (code != 0) {
      mCountryCodeEditText.setText("+" + code);
    }
  }

  public void requestEditTextFocus() {
    mNumberEditText.requestFocus();
    // Puts the cursor after the last digit so typing continues the number.
    mNumberEditText.setSelection(mNumberEditText.length());
  }

  private String getCountryCodeDigits() {
    return PhoneNumberUtil.normalizeDigitsOnly(mCountryCodeEditText.getText());
  }

  private Phonenumber.PhoneNumber parse() {
    String code = getCountryCodeDigits();
    String national = PhoneNumberUtil.normalizeDigitsOnly(mNumberEditText.getText());
    // With either part empty there is nothing to parse; this also covers a code field that holds
    // only "+".
    if (code.isEmpty() || national.isEmpty()) {
      return null;
    }
    try {
      // The leading "+" means no default region is needed, because libphonenumber reads the
      // country from the code; for example "1" and "5551234567" become "+15551234567".
      return PhoneNumberUtil.getInstance().parse("+" + code + national, null);
    } catch (NumberParseException e) {
      return null;
    }
  }

  public interface Callback {
    void onPhoneNumberChanged(boolean isValid);

    void onImeActionsDone();
  }
}
