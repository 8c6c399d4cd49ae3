/*
 * Checks that the labs screen's feature flag switches override the server-fetched flags until
 * reset. The test logs in through the welcome wizard so the flags are fetched first, then opens
 * the labs list and reads switch states through toggleOf. Save and reset each trigger a refetch,
 * which waitForRefetch waits out before the stored override and the effective flags are asserted.
 */
package com.valrivio.fuzeapp.ui.settings.labs;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.ui.welcome.WelcomeWizardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The labs screen edits the feature flags: save stores an override and refetches Citadel options, reset drops it. */
@RunWith(RobolectricTestRunner.class)
public class FeatureFlagLabsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    /**
     * Only rows currently bound as children are searched, so a flag scrolled out of view raises
     * AssertionError just as a missing one does.
     */
    private static SwitchCompat toggleOf(RecyclerView list, String flag) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (flag.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                return row.findViewById(R.id.toggle);
            }
        }
        throw new AssertionError("no row for " + flag);
    }

    /**
     * Ends once the latest dialog is no longer showing, so it depends on save or reset having
     * shown one for the refetch.
     */
    private static void waitForRefetch() {
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savedFlagsOverrideCitadelUntilReset() throws Exception {
        Data data = login("alice@acme.example", "alice-pass-1");
        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        // Passing the login result to the wizard runs the normal post-login path, which loads the
        // feature flags.
        wizard.onPasswordInsert(data.getGrant().getToken(), data);
        // Reaching the first-run page marks the end of login, so the flags read next are the
        // server's.
        waitUntil(() -> wizard.getViewPager().getCurrentItem() == WelcomeWizardActivity.FTUE_PAGE);
        assertFalse(SettingManager.getInstance().getFeatureFlags().isRoomFeatureEnabled());

        FeatureFlagLabsActivity labs = Robolectric.buildActivity(FeatureFlagLabsActivity.class).setup().get();
        RecyclerView list = labs.findViewById(R.id.recyclerview);
        // The call flag is on and the room flag off by default, which gives a baseline for
        // checking that saving one switch leaves the others alone.
        assertTrue(toggleOf(list, "isCallFeatureEnabled").isChecked());
        SwitchCompat room = toggleOf(list, "isRoomFeatureEnabled");
        assertFalse(room.isChecked());

        room.performClick();
        labs.findViewById(R.id.save).performClick();
        waitForRefetch();

        // Saving stores the whole override, and the effective flags now show room on with call
        // still on.
        assertNotNull(SettingManager.getInstance().getGlobalSettings().getLabsFeatureFlagsOverride());
        assertTrue(SettingManager.getInstance().getFeatureFlags().isRoomFeatureEnabled());
        assertTrue(SettingManager.getInstance().getFeatureFlags().isCallFeatureEnabled());
        assertTrue(toggleOf(list, "isRoomFeatureEnabled").isChecked());

        labs.findViewById(R.id.reset).performClick();
        waitForRefetch();

        // Reset removes the override, so the flags and the switch return to the server value with
        // room off.
        assertNull(SettingManager.getInstance().getGlobalSettings().getLabsFeatureFlagsOverride());
        assertFalse(SettingManager.getInstance().getFeatureFlags().isRoomFeatureEnabled());
        assertFalse(toggleOf(list, "isRoomFeatureEnabled").isChecked());
    }
}
