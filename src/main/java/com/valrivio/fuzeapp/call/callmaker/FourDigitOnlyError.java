package com.valrivio.fuzeapp.call.callmaker;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;

/**
 * The native dialer integration is limited to four-digit extensions and the number is not one.
 */
public class FourDigitOnlyError extends CallMakerError {

    public FourDigitOnlyError() {
        super(FuzeApplication.getContext().getString(R.string.four_digit_only_error), 200);
    }
}
