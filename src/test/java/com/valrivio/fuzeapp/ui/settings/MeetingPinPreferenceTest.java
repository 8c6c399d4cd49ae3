/*
 * Sets the host meeting PIN from the settings screen and checks that it round-trips through the
 * meetings service. scrollToPin brings the PIN row into the list, and pinShown reads the number
 * that row displays from its bound view holder. The test enters a PIN in the row's dialog and
 * confirms it. It then waits until the meetings manager's user preferences carry the PIN. Finally
 * it clears the local copy, so the reopened screen can only show the PIN obtained from the
 * service.
 */
package com.valrivio.fuzeapp.ui.settings;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.ui.settings.dualpane.DualPaneSettingsActivity;
import com.valrivio.fuzeapp.ui.settings.dualpane.MasterSettingsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The host meeting PIN in the settings: set in its dialog, kept by the meetings service, shown again. */
@RunWith(RobolectricTestRunner.class)
public class MeetingPinPreferenceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server that answers login and the meetings preference calls.
        StandInServerRule.start();
    }

    /** Scrolls to the host PIN row, as the user would; returns it. */
    private static Preference scrollToPin(DualPaneSettingsActivity activity) {
        MasterSettingsFragment master = (MasterSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("MASTER_FRAGMENT");
        Preference pin = master.findPreference(activity.getString(R.string.settings_key_meeting_pin));
        master.scrollToPreference(pin);
        ShadowLooper.idleMainLooper();
        return pin;
    }

    /**
     * The row's text is read from its bound view, which exists only after scrollToPin has brought
     * the row on screen and the looper has run.
     */
    private static String pinShown(DualPaneSettingsActivity activity) {
        Preference pin = scrollToPin(activity);
        MasterSettingsFragment master = (MasterSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("MASTER_FRAGMENT");
        // The list adapter also implements PreferencePositionCallback, which maps a preference to
        // its adapter position. That position is what findViewHolderForAdapterPosition needs.
        int position = ((androidx.preference.PreferenceGroup.PreferencePositionCallback) master.getListView().getAdapter())
                .getPreferenceAdapterPosition(pin);
        return ((TextView) master.getListView().findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.number_preference_number)).getText().toString();
    }

    @Test
    public void pinIsSentToTheMeetingsServiceAndShownAgain() throws Exception {
        // The PIN is only kept by the meetings service for a logged-in user, so a token is set
        // first.
        AccountHelper.getInstance().setAuthToken("alice@acme.example", login("alice@acme.example", "alice-pass-1"));
        DualPaneSettingsActivity activity = Robolectric.buildActivity(DualPaneSettingsActivity.class).setup().get();
        scrollToPin(activity).performClick();
        ShadowLooper.idleMainLooper();
        // The PIN dialog is shown as a DialogFragment under the tag "dialogfrag" in the activity's
        // manager, not the master fragment's.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogfrag")).getDialog();
        ((EditText) dialog.findViewById(R.id.meeting_pin_input)).setText("4321");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Right after confirming, the row shows the entered PIN, whatever the server has stored so
        // far.
        assertEquals("4321", pinShown(activity));

        // Settings opened again show what the meetings service keeps.
        waitUntil(() -> FuzeManager.getInstance().getFuzeMeetingsManager().getUserPreferences() != null
                && FuzeManager.getInstance().getFuzeMeetingsManager().getUserPreferences().getAudioContext() != null
                && "4321".equals(FuzeManager.getInstance().getFuzeMeetingsManager().getUserPreferences().getAudioContext().getPin()));
        // Removes the locally stored PIN, so the reopened screen can only get "4321" from the
        // meetings manager's user preferences.
        com.valrivio.fuzeapp.data.preference.SettingManager.getInstance().getGlobalSettings().setMeetingPin(null);
        DualPaneSettingsActivity again = Robolectric.buildActivity(DualPaneSettingsActivity.class).setup().get();
        assertEquals("4321", pinShown(again));
    }
}
