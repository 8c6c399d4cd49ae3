/*
 * Drives the labs remote control screen from the settings list through joining, muting and leaving
 * a meeting. The settings row's click produces an intent, which the test uses to build the remote
 * control activity. Meeting commands go through the connection held by the media manager, so the
 * test waits for that connection before entering a meeting ID. Each step is confirmed by the
 * layout or label that the server's reply switches in.
 */
package com.valrivio.fuzeapp.ui.settings;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

/** The labs' meeting remote control: a device (the stand-in's) joins, mutes and leaves on command and reports its state. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server that answers login, the control connection and the meeting commands.
        StandInServerRule.start();
    }

    /**
     * Reads a TextView's current label, used to follow state changes the server reports.
     */
    private static String text(RemoteControlActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theControlledDeviceJoinsMutesAndLeavesOnCommand() throws Exception {
        AccountHelper.getInstance().setAuthToken("alice@acme.example", login("alice@acme.example", "alice-pass-1"));
        DualPaneSettingsActivity settings = Robolectric.buildActivity(DualPaneSettingsActivity.class).setup().get();
        MasterSettingsFragment master = (MasterSettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("MASTER_FRAGMENT");
        // The click only records the start request. getNextStartedActivity then hands back that
        // intent without launching anything.
        master.findPreference("labs_remote_control").performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(RemoteControlActivity.class.getName(), opened.getComponent().getClassName());

        // Building with the captured intent gives the activity the same extras the settings row
        // put in.
        RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class, opened).setup().get();
        // The meeting ID is only sent once the control connection is up, so typing before that
        // could lose the command.
        waitUntil(() -> FuzeManager.getInstance().getMedusaManager().isConnected());
        ((TextView) remote.findViewById(R.id.remote_meeting_id_edittext)).setText("5550100021");
        remote.findViewById(R.id.remote_meeting_next_button).performClick();
        // The control layout replaces the ID entry once the device has joined, and the meeting
        // name comes from the server's reply.
        waitUntil(() -> remote.findViewById(R.id.remote_meeting_control_layout).getVisibility() == View.VISIBLE);
        assertEquals("Quarterly business review", text(remote, R.id.remote_control_name));

        remote.findViewById(R.id.remote_control_mute_btn).performClick();
        // The mute label flips to "Unmute" only after the device reports it is muted, not on the
        // click itself.
        waitUntil(() -> text(remote, R.id.remote_control_mute_text).equals("Unmute"));

        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        remote.findViewById(R.id.remote_control_exit_btn).performClick();
        // Leaving the meeting brings the ID entry layout back, which is the sign that the exit
        // command finished.
        waitUntil(() -> remote.findViewById(R.id.remote_meeting_enter_id_layout).getVisibility() == View.VISIBLE);
    }
}
