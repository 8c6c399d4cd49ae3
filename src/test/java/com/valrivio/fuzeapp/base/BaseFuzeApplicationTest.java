/*
 * Checks how the application picks the meetings endpoints at start. A saved BaseUrls value
 * replaces the FuzeScope default only when it is non-empty, and each of the two URLs is decided on
 * its own. restartWith saves the URLs and reruns onMAMCreate, which the assertions then read back
 * through the NetworkManager services.
 */
package com.valrivio.fuzeapp.base;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.valrivio.fuzeapp.FuzeScope;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.data.preference.GlobalSettings;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.domain.model.citadel.options.BaseUrls;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseFuzeApplicationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    /**
     * Null clears the saved BaseUrls. Otherwise Gson parses the JSON, so its keys must match
     * BaseUrls fields: ucApi feeds the UC service and goApi feeds the meetings service.
     */
    private static void restartWith(String savedUrlsJson) {
        GlobalSettings.getInstance().setBaseUrls(
                savedUrlsJson == null ? null : new Gson().fromJson(savedUrlsJson, BaseUrls.class));
        ((FuzeApplication) RuntimeEnvironment.getApplication()).onMAMCreate();
    }

    @Test
    public void savedNonEmptyMeetingsUrlsWinElseFuzeScope() {
        // Nothing saved: the built-in URLs.
        assertEquals(FuzeScope.MEETINGS_UC_URL, NetworkManager.getInstance().getMeetingsUCService().getEndPoint());
        assertEquals(FuzeScope.MEETINGS_URL, NetworkManager.getInstance().getMeetingsService().getEndPoint());

        restartWith("{\"ucApi\":\"http://127.0.0.1:9/uc/\",\"goApi\":\"http://127.0.0.1:9/go/\"}");
        assertEquals("http://127.0.0.1:9/uc/", NetworkManager.getInstance().getMeetingsUCService().getEndPoint());
        assertEquals("http://127.0.0.1:9/go/", NetworkManager.getInstance().getMeetingsService().getEndPoint());

        // An empty saved URL does not count.
        restartWith("{\"ucApi\":\"\",\"goApi\":\"http://127.0.0.1:9/go/\"}");
        // Example: ucApi is empty, so the UC service keeps FuzeScope.MEETINGS_UC_URL, while goApi
        // still replaces the meetings default.
        assertEquals(FuzeScope.MEETINGS_UC_URL, NetworkManager.getInstance().getMeetingsUCService().getEndPoint());
        assertEquals("http://127.0.0.1:9/go/", NetworkManager.getInstance().getMeetingsService().getEndPoint());
    }
}
