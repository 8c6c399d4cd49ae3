/*
 * Checks that the position looked up for an ISO code is the same index the country picker uses.
 * Lookups by ISO code, calling code and position agree for France, and an unknown code gives -1.
 * The picker opened at that position shows it selected, with the same label.
 */
package com.valrivio.fuzeapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The country picker and the lookups between ISO codes, calling codes and picker positions. */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeUtilsTest {

    @Test
    public void pickerRowsAndLookupsShareOnePosition() {
        int france = CountryCodeUtils.Static.findCountrySelectedPositionByISO("FR");
        assertEquals("33", CountryCodeUtils.Static.getCountryByPosition(france).getCountryCode());
        // The name lookup returns the country with its calling code in brackets; here the ISO code
        // is given in lower case, while the position lookup above was given upper case.
        assertEquals("France (+33)", CountryCodeUtils.Static.getCountryNameByIso("fr"));
        assertEquals("fr", CountryCodeUtils.Static.findIsoByCountryCode("33"));
        // An ISO code with no matching country yields position -1.
        assertEquals(-1, CountryCodeUtils.Static.findCountrySelectedPositionByISO("zz"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // The selection listener returns true and is never invoked here; only the dialog's initial
        // state is checked.
        CountryCodeUtils.Static.showPicker(activity, france, (dialog, view, which, text) -> true);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(france, dialog.getSelectedIndex());
        assertEquals("France (+33)", dialog.getItems().get(france).toString());
    }
}
