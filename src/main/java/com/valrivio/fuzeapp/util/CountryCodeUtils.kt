/*
 * Looks up countries in CountryCodePhoneMatcher's shared list by dialing code, ISO code or
 * position, and shows a single-choice picker over its countryList. Positions found in
 * listCountries are also used to index countryList, so the two lists are assumed to share one
 * order. Lookups that find nothing return -1 or null; getCountryByPosition instead throws on a bad
 * index.
 */
package com.valrivio.fuzeapp.util

import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.domain.model.phonenumber.Country

class CountryCodeUtils {

    companion object Static {

        /**
         * The match is case-insensitive and returns the first matching index, so a code shared by
         * several countries gives the earliest one; the result is -1 when none match.
         */
        fun findCountrySelectedPositionByCountryCode(code: String): Int {
            val countries = CountryCodePhoneMatcher.getInstance().listCountries
            val len = countries.size
            for (i in 0 until len) {
                if (countries[i].countryCode.equals(code, true))
                    return i
            }
            return -1
        }

        /**
         * A null ISO yields -1 at once; otherwise this is the same case-insensitive, first-match
         * scan on the ISO code.
         */
        fun findCountrySelectedPositionByISO(countryIso: String?): Int {
            if (countryIso == null) return -1
            val countries = CountryCodePhoneMatcher.getInstance().listCountries
            val len = countries.size
            for (i in 0 until len) {
                if (countries[i].countryISO.equals(countryIso, true))
                    return i
            }
            return -1
        }

        /**
         * Returns the ISO of the first country whose code matches case-insensitively, or null.
         */
        fun findIsoByCountryCode(code: String): String? {
            val countries = CountryCodePhoneMatcher.getInstance().listCountries
            val len = countries.size
            for (i in 0 until len) {
                if (countries[i].countryCode.equals(code, true))
                    return countries[i].countryISO
            }
            return null
        }

        fun getCountryByIso(countryIso: String?): Country? {
            // Unlike the scans above, this match is case-sensitive, so "us" and "US" are different
            // keys.
            return CountryCodePhoneMatcher.getInstance().listCountries.firstOrNull { it.countryISO == countryIso }
        }

        /**
         * There is no bounds check: -1 from the finders, or any position past the end, throws.
         */
        fun getCountryByPosition(countryPosition: Int): Country {
            val countries = CountryCodePhoneMatcher.getInstance().listCountries
            return countries[countryPosition]
        }

        fun getCountryNameByIso(iso: String): String {
            val countryListName = CountryCodePhoneMatcher.getInstance().countryList
            val countryPosition = findCountrySelectedPositionByISO(iso)
            // If the ISO is not found, the position is -1, getOrNull gives null, and the ISO
            // itself is returned; for example, "XX" yields "XX".
            return countryListName.getOrNull(countryPosition)?.toString() ?: iso
        }

        /**
         * countryPosition is the preselected item; the items come from countryList spread as
         * varargs, and the callback receives the choice.
         */
        fun showPicker(
            context: Context,
            countryPosition: Int,
            callback: MaterialDialog.ListCallbackSingleChoice
        ) {
            val countriesList = CountryCodePhoneMatcher.getInstance().countryList
            MaterialDialog
                .Builder(context)
                .title(context.getString(R.string.welcome_select_code))
                .items(*countriesList)
                .itemsCallbackSingleChoice(countryPosition, callback)
                .positiveText(context.getString(R.string.welcome_select))
                .backgroundColor(ResourceUtils.getColor(context, R.color.app_bg))
                .build()
                .show()
        }
    }
}
