/*
 * Drives the settings screen's default-country row through Robolectric and checks what a country
 * choice changes. chooseCountry opens the settings activity, taps the row, filters the
 * bottom-sheet country list to one match, selects it and returns the settings list fragment. The
 * tests then read the stored country code, the row summary and, through the class-wide server
 * handle, the audio context that the meetings service recorded for the user. The two choosing
 * tests set up the login state before calling chooseCountry, and each begins by asserting the
 * United States summary.
 */
package com.valrivio.fuzeapp.ui.settings;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.ui.settings.dualpane.DefaultCountryBottomSheetDialog;
import com.valrivio.fuzeapp.ui.settings.dualpane.DualPaneSettingsActivity;
import com.valrivio.fuzeapp.ui.settings.dualpane.MasterSettingsFragment;
import com.valrivio.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The default country entry of the settings opens the country chooser; the choice sets the meeting dial-in numbers. */
@RunWith(RobolectricTestRunner.class)
public class DefaultCountryTest {

    /**
     * Shared by every test in the class, so the tests can read what the meetings service stored
     * for a user.
     */
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before the first test. The same server answers login, the country list and
        // the dial-in number update for all three tests.
        sServer = StandInServerRule.start();
    }

    /** Opens the settings, taps the default country, searches the country and selects it; returns the settings list. */
    private static MasterSettingsFragment chooseCountry(String search) {
        // setup() takes the activity through create, start and resume, so the master fragment and
        // its preferences exist when it returns.
        DualPaneSettingsActivity activity = Robolectric.buildActivity(DualPaneSettingsActivity.class).setup().get();
        MasterSettingsFragment master = (MasterSettingsFragment)
                activity.getSupportFragmentManager().findFragmentByTag("MASTER_FRAGMENT");
        Preference entry = master.findPreference(activity.getString(R.string.settings_key_default_country));
        // Until the user chooses, the device locale's country is the default.
        assertEquals("United States (+1)", entry.getSummary().toString());
        // The click only queues the bottom sheet's fragment transaction, so the main looper is
        // idled before the dialog is looked up by tag.
        entry.performClick();
        ShadowLooper.idleMainLooper();

        // The sheet is added to the master fragment's child manager under its simple class name,
        // not to the activity's manager.
        DefaultCountryBottomSheetDialog dialog = (DefaultCountryBottomSheetDialog) master.getChildFragmentManager()
                .findFragmentByTag(DefaultCountryBottomSheetDialog.class.getSimpleName());
        View sheet = dialog.requireView();
        ((EditText) sheet.findViewById(R.id.search_view)).setText(search);
        RecyclerView list = sheet.findViewById(R.id.country_list);
        // The search filter is not assumed to apply inside setText, so the test waits until
        // exactly one country remains, for example one row for "France".
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // RecyclerView creates and binds rows only while laying out, so an explicit 480 by 800
        // pixel measure and layout is what gives getChildAt(0) a row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        CheckedTextView row = (CheckedTextView) list.getChildAt(0);
        // Clicking the row only marks it checked. The choice is applied by the select button, and
        // the idle after that lets the sheet dismiss.
        row.performClick();
        sheet.findViewById(R.id.select).performClick();
        ShadowLooper.idleMainLooper();
        // A dismissed sheet is no longer added, which shows that select closes the dialog as well
        // as storing the country.
        assertFalse(dialog.isAdded());
        return master;
    }

    @Test
    public void chosenCountryIsShownAndItsDialInNumbersAreSet() throws Exception {
        // A valid token lets the meetings service accept the dial-in number update that follows
        // the choice.
        AccountHelper.getInstance().setAuthToken("alice@acme.example", login("alice@acme.example", "alice-pass-1"));

        MasterSettingsFragment master = chooseCountry("France");

        assertEquals("FR", SettingManager.getInstance().getGlobalSettings().getCountryCode());
        assertEquals("France (+33)", master.findPreference(master.getString(R.string.settings_key_default_country))
                .getSummary().toString());
        // The update reaches the server asynchronously, so the test waits for the user's record to
        // gain an audio_context before reading it.
        waitUntil(() -> sServer.meetingsUser("alice@acme.example").has("audio_context"));
        JsonObject audio = sServer.meetingsUser("alice@acme.example").getAsJsonObject("audio_context");
        // The expected strings are the toll-free and toll numbers the test server hands out for
        // France.
        assertEquals("302", audio.get("intl_toll_free_number").getAsString());
        assertEquals("301", audio.get("intl_toll_number").getAsString());
    }

    @Test
    public void failedNumbersFetchStillKeepsTheChosenCountry() {
        // Logged out: the meetings service refuses the numbers, and no update follows.
        AccountHelper.getInstance().invalidateToken();
        MasterSettingsFragment master = chooseCountry("United Kingdom");

        // Runs one second of simulated main-looper time so any delayed work from the refused fetch
        // has finished before the assertions. The stored code and the summary must both still show
        // the chosen country.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("GB", SettingManager.getInstance().getGlobalSettings().getCountryCode());
        assertEquals("United Kingdom (+44)", master.findPreference(master.getString(R.string.settings_key_default_country))
                .getSummary().toString());
    }

    /** A device locale whose region is no country (the world, "001") shows that code, and the settings open. */
    @Test
    @Config(qualifiers = "b+en+001")
    public void localeRegionOutsideTheCountryListShowsItsCode() {
        // The locale qualifier on this test makes the device region one that has no entry in the
        // country list.
        DualPaneSettingsActivity activity = Robolectric.buildActivity(DualPaneSettingsActivity.class).setup().get();
        MasterSettingsFragment master = (MasterSettingsFragment)
                activity.getSupportFragmentManager().findFragmentByTag("MASTER_FRAGMENT");
        // With no matching country, the summary shows the bare region code instead of a "Name
        // (+code)" label.
        assertEquals("001", master.findPreference(activity.getString(R.string.settings_key_default_country))
                .getSummary().toString());
    }
}
