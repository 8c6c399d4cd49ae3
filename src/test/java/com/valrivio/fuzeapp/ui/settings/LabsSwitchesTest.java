/*
 * Checks that switches and choices in the settings screen change the flags read through
 * UserCapabilities, and that the shake-to-send-logs switch decides whether a shake offers logs.
 * Each test gets a device with an accelerometer from the @Before method. The tests open the
 * settings activity, and tapSwitch scrolls a preference into view and clicks it. The shake test
 * also reruns the Application start-up through restartApp so the stored switch takes effect. It
 * then feeds a sensor event through shake and follows the dialog to the share intent.
 */
package com.valrivio.fuzeapp.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.ui.settings.dualpane.DualPaneSettingsActivity;
import com.valrivio.fuzeapp.ui.settings.dualpane.MasterSettingsFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;

import static com.valrivio.fuzeapp.LoginSupport.waitUntil;

/** The labs switches and the Rolodex choice of the settings screen write the flags LabFlags reads; shake to send logs follows its switch. */
@RunWith(RobolectricTestRunner.class)
public class LabsSwitchesTest {

    /**
     * The shadowed sensor manager, read by shake and by the listener check in the shake test.
     */
    private SensorManager mSensors;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    /**
     * Runs before each test, so the app's start-up finds an accelerometer to register a shake
     * listener on.
     */
    @Before
    public void deviceHasAnAccelerometer() {
        mSensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(mSensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private static DualPaneSettingsActivity openSettings() {
        return Robolectric.buildActivity(DualPaneSettingsActivity.class).setup().get();
    }

    /** Taps the switch with the key, as the user does after scrolling to it. */
    private static void tapSwitch(DualPaneSettingsActivity activity, String key) {
        // scrollToPreference plus an idle binds the row's view before the click, matching what
        // happens for a user.
        MasterSettingsFragment master = (MasterSettingsFragment)
                activity.getSupportFragmentManager().findFragmentByTag("MASTER_FRAGMENT");
        Preference preference = master.findPreference(key);
        master.scrollToPreference(preference);
        ShadowLooper.idleMainLooper();
        preference.performClick();
    }

    /** The app starts again: the Application's start-up runs with the flags now stored. */
    private static void restartApp() {
        ((FuzeApplication) RuntimeEnvironment.getApplication()).onMAMCreate();
    }

    /**
     * Values of 20, 15 and 9.81 give a total of about 26.9 m/s², close to 2.7 times resting
     * gravity, which the test relies on to count as a shake.
     */
    private void shake() {
        shadowOf(mSensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(mSensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{20f, 15f, 9.81f}).build());
        // Lets any dialog the listener posts be created before the caller looks for it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void walkieTalkieSwitchTurnsTheFeatureOn() {
        // The walkie-talkie flag starts off, so the assertion after the tap shows that the switch
        // turned it on.
        assertFalse(UserCapabilities.isWalkieTalkieEnabled());
        tapSwitch(openSettings(), "pref_walkie_talkie");
        assertTrue(UserCapabilities.isWalkieTalkieEnabled());
    }

    @Test
    public void rolodexChoiceTurnsSearchOnWithoutTheUpload() {
        assertFalse(UserCapabilities.isRolodexSearchEnabled());
        // This preference opens a single-choice list dialog, not a switch, so an idle is needed
        // before reading the latest dialog.
        tapSwitch(openSettings(), "rolodex_pref");
        ShadowLooper.idleMainLooper();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 is checked by its label first, so a reordered list fails here rather than at
        // the flag assertions.
        assertEquals("Rolodex search", choices.getAdapter().getItem(1).toString());
        shadowOf(choices).performItemClick(1);
        ShadowLooper.idleMainLooper();
        assertTrue(UserCapabilities.isRolodexSearchEnabled());
        // Choosing search alone must leave the tweak flag off. The two flags are set independently
        // by the choice.
        assertFalse(UserCapabilities.isRolodexTweakEnabled());
    }

    @Test
    public void shakeOffersTheLogsOnlyWithTheSwitchOn() {
        // Switch off: the app starts without the shake listener.
        restartApp();
        DualPaneSettingsActivity settings = openSettings();
        assertTrue(shadowOf(mSensors).getListeners().isEmpty());

        // The switch is stored now, but the listener is only registered by the next start-up.
        tapSwitch(settings, "pref_shaker_logs");
        restartApp();
        DualPaneSettingsActivity again = openSettings();
        // Clears dialogs recorded earlier, so getLatestDialog below can only return the one the
        // shake opened.
        ShadowDialog.reset();
        shake();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The log files are gathered before the share starts, so the test waits for the chooser
        // activity to be requested.
        waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, which carries several files as a list of URIs.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(files.toString(), files.stream().anyMatch(uri -> uri.toString().endsWith("Screenshot.png")));
        // Every attached file must be served through the one content provider authority, not as
        // raw file paths.
        assertTrue(files.stream().allMatch(uri -> "com.valrivio.fuzeappmdm.provider".equals(uri.getAuthority())));
    }
}
