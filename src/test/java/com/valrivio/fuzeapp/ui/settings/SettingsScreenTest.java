/*
 * Checks settings rows in the dual-pane settings activity: the call network choice, the VoIP
 * checkbox, the mobile number dialog, the log viewer and the labs entry. Each test opens a new
 * activity and finds rows either by preference key through master and scrollTo, or by visible
 * label through the depth-first findText. The mobile number test follows the number into storage
 * and the central service's stop and restart. The logs test writes a line to the app log before
 * opening the viewer, so the detail pane has known text to show.
 */
package com.valrivio.fuzeapp.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import org.robolectric.RuntimeEnvironment;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.communication.connection.FuzeCentralService;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.domain.type.CallUsing;
import com.valrivio.fuzeapp.network.NetworkSettingsFacade;
import com.valrivio.fuzeapp.ui.settings.dualpane.DualPaneSettingsActivity;
import com.valrivio.fuzeapp.ui.settings.dualpane.MasterSettingsFragment;
import com.valrivio.fuzeapp.ui.settings.labs.FeatureFlagLabsActivity;
import com.valrivio.fuzeapp.ui.widget.PhoneNumberInputView;
import com.valrivio.fuzeapp.util.ResourceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The settings screen as MainActivity's drawer opens it: call settings, the log viewer and the way to labs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server once for the class, so the settings screen's start-up calls are
        // answered in every test.
        StandInServerRule.start();
    }

    private static DualPaneSettingsActivity open() {
        return Robolectric.buildActivity(DualPaneSettingsActivity.class).setup().get();
    }

    /**
     * The list pane is found by its fixed fragment tag in the activity's manager.
     */
    private static MasterSettingsFragment master(DualPaneSettingsActivity activity) {
        return (MasterSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("MASTER_FRAGMENT");
    }

    /** Scrolls the settings list to the entry, as the user would before tapping it. */
    private static Preference scrollTo(DualPaneSettingsActivity activity, String key) {
        Preference preference = master(activity).findPreference(key);
        master(activity).scrollToPreference(preference);
        ShadowLooper.idleMainLooper();
        return preference;
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given string, or null if none does. contentEquals compares characters only, so styled text
     * still matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void callNetworkChoiceIsStoredAndShownAgain() {
        DualPaneSettingsActivity activity = open();
        String carrier = activity.getString(R.string.fuzeloc_settings_redesign_callnetwork_networktype_cellular);
        // The label sits two levels below the clickable row, so two getParent calls reach it. This
        // depends on that layout nesting.
        View row = (View) findText(activity.getWindow().getDecorView(), carrier).getParent().getParent();
        row.performClick();
        // The click stores the choice at once, without a dialog or confirmation.
        assertEquals(CallUsing.CARRIER_ONLY, SettingManager.getInstance().getGlobalSettings().getCallUsing());

        // A fresh activity reads the stored choice, so a checked radio button shows that it
        // persisted.
        DualPaneSettingsActivity again = open();
        View rowAgain = (View) findText(again.getWindow().getDecorView(), carrier).getParent().getParent();
        assertTrue(((android.widget.RadioButton) rowAgain.findViewById(R.id.radio_button)).isChecked());
    }

    @Test
    public void voipCheckboxTurnsVoipOff() {
        DualPaneSettingsActivity activity = open();
        Preference voip = scrollTo(activity, "pref_voip_enabled");
        TextView title = findText(activity.getWindow().getDecorView(), activity.getString(R.string.settings_voip_enabled));
        // The normal text colour shows that the row is enabled before the click.
        assertEquals(ResourceUtils.getColor(activity, R.color.generic_text_color), title.getCurrentTextColor());
        // VoIP is on by default, so the click below turns it off.
        assertTrue(new NetworkSettingsFacade().isVoipEnabled());

        voip.performClick();

        assertFalse(new NetworkSettingsFacade().isVoipEnabled());
        // pref_voip_on_carrier is disabled along with VoIP.
        assertFalse(master(activity).findPreference("pref_voip_on_carrier").isEnabled());
    }

    @Test
    public void mobileNumberIsStoredAndRestartsTheCentralService() {
        DualPaneSettingsActivity activity = open();
        scrollTo(activity, activity.getString(R.string.settings_key_mobile_number)).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialogFragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogfrag");
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        PhoneNumberInputView input = findInput(dialog.getWindow().getDecorView());
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK stays disabled until a full number is entered.
        assertFalse(ok.isEnabled());
        ((EditText) input.getChildAt(0)).setText("+1");
        ((EditText) input.getChildAt(1)).setText("2025550143");
        // The first child holds the country code and the second the national number, and filling
        // both enables OK.
        assertTrue(ok.isEnabled());

        ok.performClick();
        ShadowLooper.idleMainLooper();

        // The two parts are stored joined: "+1" plus "2025550143" gives "+12025550143".
        assertEquals("+12025550143", SettingManager.getInstance().getUserAccountConfig().getMobilePhoneNumber());
        Application app = RuntimeEnvironment.getApplication();
        // Saving a new number first stops the central service.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(FuzeCentralService.class.getName(), stopped.getComponent().getClassName());
        // Earlier start records are cleared, so the next started service read below can only be
        // the restart.
        shadowOf(app).clearStartedServices();
        // Two seconds of simulated time let the restart run even if it is posted with a delay.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(FuzeCentralService.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Same depth-first walk as findText, returning the first PhoneNumberInputView or null.
     */
    private static PhoneNumberInputView findInput(View view) {
        if (view instanceof PhoneNumberInputView) {
            return (PhoneNumberInputView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PhoneNumberInputView found = findInput(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void logsEntryShowsTheAppLogInTheDetailPane() throws Exception {
        // LogUtils keeps the file it opened first for the whole JVM, so the line goes into this
        // test's log file directly.
        java.nio.file.Files.write(LogUtils.getLogFile(RuntimeEnvironment.getApplication()).toPath(),
                "I/SettingsScreenTest: a line to find in the log viewer\n".getBytes());
        DualPaneSettingsActivity activity = open();
        Preference logs = scrollTo(activity, activity.getString(R.string.settings_key_logs));
        // Calling the fragment's tree-click handler directly runs the same routing a tap uses,
        // which places LogsSettingsFragment in the detail container.
        master(activity).onPreferenceTreeClick(logs);
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.detail_container) instanceof LogsSettingsFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_container).getVisibility());
        // The log text sits in the first child of logs_view, and it must contain the line written
        // before the activity opened.
        TextView text = (TextView) ((ViewGroup) activity.findViewById(R.id.logs_view)).getChildAt(0);
        assertTrue(text.getText().toString().contains("a line to find in the log viewer"));
    }

    @Test
    public void labsEntryOpensTheFeatureFlagsScreen() {
        DualPaneSettingsActivity activity = open();
        scrollTo(activity, activity.getString(R.string.settings_key_labs)).performClick();
        // The labs row starts FeatureFlagLabsActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeatureFlagLabsActivity.class.getName(), next.getComponent().getClassName());
    }
}
