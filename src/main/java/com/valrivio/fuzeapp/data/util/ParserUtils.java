package com.valrivio.fuzeapp.data.util;

import android.text.TextUtils;
import android.util.Patterns;

/** Checks of what the user types. */
public final class ParserUtils {

    private ParserUtils() {
    }

    public static boolean isValidEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** At least 3 digits, only digits and the usual separators, an optional leading "+". */
    public static boolean isValidPhoneNumber(String text) {
        return PhoneUtils.isPhoneNumber(text);
    }
}
