/*
 * Checks QuietModeUtils against the presence preference stored on the test server. The test logs
 * in, loads the preference through PresenceManager, and confirms that quiet mode is off and no
 * time zone is stored. It then has QuietModeUtils push the device time zone and waits until the
 * stored value matches. Next it patches a quiet-every-day preference straight through the presence
 * service, reloads it, and checks that quiet mode is on, the time zone is kept, and the "until"
 * text reads midnight. Each server round trip is asynchronous, so every step waits on its visible
 * result before going on.
 */
package com.valrivio.fuzeapp.util;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.communication.presence.PresenceManager;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.domain.model.presence.Presence;
import com.valrivio.fuzeapp.domain.model.presence.QuietMode;
import com.valrivio.fuzeapp.domain.response.PresenceResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Quiet mode from the user's presence preference, and the device time zone pushed into it. */
@RunWith(RobolectricTestRunner.class)
public class QuietModeUtilsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void pushesTimezoneAndReadsQuietModeFromThePreference() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stores the token from a direct login, so the presence calls below run as this user
        // without going through the UI.
        AccountHelper.getInstance().setAuthToken("alice@acme.example", login("alice@acme.example", "alice-pass-1"));
        PresenceManager presence = PresenceManager.getInstance(app);
        presence.refreshPreference();
        // refreshPreference answers asynchronously, so the checks below wait until a presence has
        // arrived.
        waitUntil(() -> presence.getUserPresence() != null);
        assertFalse(QuietModeUtils.isQuietModeEnabled());
        assertEquals(null, PresenceUtil.getTimezone());

        QuietModeUtils.updateTimezoneIfNeeded(app);
        // Pushing the time zone is asynchronous too; the wait ends only once the stored id equals
        // the device default.
        waitUntil(() -> TimeZone.getDefault().getID().equals(PresenceUtil.getTimezone()));

        // The user sets quiet days on every day (as another client would); the app reads it back.
        Presence change = new Presence();
        change.setQuietMode(new QuietMode(null, null, true, Arrays.asList(
                "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"), false, null));
        // This is a one-element array because the anonymous callback cannot assign a captured
        // local; the waitUntil lambda reads the same slot.
        boolean[] written = {false};
        NetworkManager.getInstance().getPresenceService().patchPreference(change, new Callback<PresenceResponse<Presence>>() {
            @Override
            public void onResponse(Call<PresenceResponse<Presence>> call, Response<PresenceResponse<Presence>> response) {
                written[0] = response.isSuccessful();
            }

            // A failed request leaves the flag false, so the wait below never sees it turn true.
            @Override
            public void onFailure(Call<PresenceResponse<Presence>> call, Throwable t) {
            }
        });
        waitUntil(() -> written[0]);
        // The patch went straight to the service, so the preference is reloaded for PresenceUtil
        // to see the new quiet mode.
        presence.refreshPreference();
        waitUntil(() -> PresenceUtil.getQuietMode() != null);

        assertTrue(QuietModeUtils.isQuietModeEnabled());
        // The stored time zone survived the other change.
        assertEquals(TimeZone.getDefault().getID(), PresenceUtil.getTimezone());
        // Quiet every day: quiet until midnight, with no end day.
        assertTrue(QuietModeUtils.getQuietModeUntil(app).matches("Quiet until (00:00|12:00 AM)"));
    }
}
