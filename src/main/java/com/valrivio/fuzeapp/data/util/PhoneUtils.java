package com.valrivio.fuzeapp.data.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.base.FuzeApplication;

import java.util.Locale;

/**
 * Phone number helpers.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * Whether the text is a dialable phone number: at least 3 digits, nothing but digits and the
     * usual separators, an optional leading "+".
     */
    public static boolean isPhoneNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String value = text.trim();
        return value.matches("\\+?[0-9 ()./-]+") && value.replaceAll("[^0-9]", "").length() >= 3;
    }

    /**
     * Whether the caller hid its number: an empty number, a withheld marker ("anonymous",
     * "private", "restricted", "unknown") or a negative presentation code such as "-2".
     */
    /**
     * The number written the way the user's country writes it ("+15550100201" gives
     * "(555) 010-0201" in the US), or as it was when it does not parse.
     */
    public static String formatPhoneNumber(String number) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            String region = com.valrivio.fuzeapp.data.preference.SettingManager.getInstance().getGlobalSettings().getCountryCode();
            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber parsed = util.parse(number, region);
            return util.format(parsed, region.equals(util.getRegionCodeForNumber(parsed))
                    ? PhoneNumberUtil.PhoneNumberFormat.NATIONAL : PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            return number;
        }
    }

    public static boolean isPrivateNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return true;
        }
        String value = number.trim().toLowerCase(Locale.US);
        return value.startsWith("-") || value.equals("anonymous") || value.equals("private")
                || value.equals("restricted") || value.equals("unknown");
    }

    /**
     * The text shown instead of a hidden number: "Unknown" when there is no number at all,
     * otherwise "Private number".
     */
    public static String getPrivateNumberText(String number) {
        boolean unknown = TextUtils.isEmpty(number) || "unknown".equalsIgnoreCase(number.trim());
        return FuzeApplication.getContext().getString(unknown ? R.string.unknown_number : R.string.private_number);
    }

    /**
     * The device's own number (as the SIM reports it) without its country code, or null when the
     * SIM gives none or the phone-number permission is missing.
     */
    public static String getDeviceNationalNumber(Activity activity) {
        TelephonyManager telephony = getTelephonyManager(activity);
        if (telephony == null) {
            return null;
        }
        String number;
        try {
            number = telephony.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        try {
            return String.valueOf(PhoneNumberUtil.getInstance()
                    .parse(number, getDeviceCountryCode(activity)).getNationalNumber());
        } catch (NumberParseException e) {
            return PhoneNumberUtil.normalizeDigitsOnly(number);
        }
    }

    /**
     * The upper-case ISO region of the SIM, else of the mobile network, e.g. "US"; null when
     * neither is known.
     */
    public static String getDeviceCountryCode(Activity activity) {
        TelephonyManager telephony = getTelephonyManager(activity);
        if (telephony == null) {
            return null;
        }
        String iso = telephony.getSimCountryIso();
        if (TextUtils.isEmpty(iso)) {
            iso = telephony.getNetworkCountryIso();
        }
        return TextUtils.isEmpty(iso) ? null : iso.toUpperCase(Locale.US);
    }

    private static TelephonyManager getTelephonyManager(Activity activity) {
        return activity != null ? (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE) : null;
    }

    /**
     * The voicemail number the SIM holds, or null when there is none or it may not be read.
     */
    public static String readVoicemailNumberFromDevice(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return telephonyManager != null ? telephonyManager.getVoiceMailNumber() : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
