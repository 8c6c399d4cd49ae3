package com.valrivio.fuzeapp.util;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.valrivio.fuzeapp.domain.model.phonenumber.Country;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Every region the phone-number library can dial, sorted by its name in the app's language.
 * listCountries and countryList share one order, so a position means the same country in both.
 */
public final class CountryCodePhoneMatcher {

    private static CountryCodePhoneMatcher sInstance;

    private final List<Country> mCountries = new ArrayList<>();
    private final CharSequence[] mCountryList;

    private CountryCodePhoneMatcher() {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        Locale locale = LanguageUtils.getLocale();
        List<String> regions = new ArrayList<>(phoneNumberUtil.getSupportedRegions());
        Collator collator = Collator.getInstance(locale);
        Collections.sort(regions, (a, b) -> collator.compare(displayName(a, locale), displayName(b, locale)));
        mCountryList = new CharSequence[regions.size()];
        for (int i = 0; i < regions.size(); i++) {
            String region = regions.get(i);
            String code = String.valueOf(phoneNumberUtil.getCountryCodeForRegion(region));
            mCountries.add(new Country(region.toLowerCase(Locale.ROOT), code));
            // e.g. "France (+33)"
            mCountryList[i] = displayName(region, locale) + " (+" + code + ")";
        }
    }

    public static synchronized CountryCodePhoneMatcher getInstance() {
        if (sInstance == null) {
            sInstance = new CountryCodePhoneMatcher();
        }
        return sInstance;
    }

    private static String displayName(String region, Locale locale) {
        return new Locale("", region).getDisplayCountry(locale);
    }

    public List<Country> getListCountries() {
        return mCountries;
    }

    /** The picker's rows, "name (+code)", in the order of getListCountries(). */
    public CharSequence[] getCountryList() {
        return mCountryList;
    }
}
