package com.valrivio.fuzeapp.domain.model.phonenumber;

/**
 * A country the user can dial into: its ISO 3166 code in lower case ("us") and its calling code
 * without the plus ("1").
 */
public final class Country {

    private final String mCountryISO;
    private final String mCountryCode;

    public Country(String countryISO, String countryCode) {
        mCountryISO = countryISO;
        mCountryCode = countryCode;
    }

    public String getCountryISO() {
        return mCountryISO;
    }

    public String getCountryCode() {
        return mCountryCode;
    }
}
