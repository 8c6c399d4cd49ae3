/*
 * Checks the mdm build. Opening the main screen enrolls the signed-in user with Intune MAM, and
 * logging out unenrolls them. An unlicensed user leaves no managed user. Before each test, setup
 * stores the token, authenticates with the Warden service through SyncHelper and refreshes the
 * account options, all before MainActivity is built. The outcome is read both from
 * MAMEnrollmentManager's status for the account and from the enrollment receiver's log line.
 */
package com.valrivio.fuzeapp.intune;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.microsoft.intune.mam.client.app.MAMComponents;
import com.microsoft.intune.mam.client.app.StandInIntuneService;
import com.microsoft.intune.mam.policy.MAMEnrollmentManager;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.base.MAMFuzeApplication;
import com.valrivio.fuzeapp.sync.RemoteCitadelDataFetcher;
import com.valrivio.fuzeapp.sync.SyncHelper;
import com.valrivio.fuzeapp.ui.logout.LogoutManager;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.util.FlavorUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The mdm flavour (build with -Dfuze.flavor=mdm): the Intune-managed application starts, and the main screen
 * enrolls an Intune user through the MSAL and MAM stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class IntuneEnrollmentMdmTest {

    private static final String ALICE = "alice@acme.example";

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Before
    public void mdmBuildWithAliceSignedIn() throws Exception {
        // Fails early on any other flavour, where the application is not the MAM subclass.
        assertTrue(FlavorUtils.isMDM());
        assertTrue(FuzeApplication.getApplication() instanceof MAMFuzeApplication);
        AccountHelper.getInstance().setAuthToken(ALICE, login(ALICE, "alice-pass-1"));
        assertTrue(SyncHelper.authenticateUserWithWarden(FuzeApplication.getContext(), true));
        // Options must load with RESULT_OK before the main screen starts.
        assertEquals(RemoteCitadelDataFetcher.RESULT_OK, new RemoteCitadelDataFetcher(FuzeApplication.getContext()).refreshOptions());
    }

    private static MAMEnrollmentManager.Result status() {
        return MAMComponents.get(MAMEnrollmentManager.class).getRegisteredAccountStatus(ALICE);
    }

    /** The enrollment receiver logged the result it was told. */
    private static boolean receiverLogged(MAMEnrollmentManager.Result result) {
        // Compares the whole log message, so the receiver's wording and the Result enum name must
        // match exactly.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Enrolment receiver: " + result.name()));
    }

    @Test
    public void mainScreenEnrollsTheUserAndLogoutUnenrolls() {
        // The licence decides the outcome: licensed leads to ENROLLMENT_SUCCEEDED, while
        // unlicensed leads to NOT_LICENSED in the other test.
        StandInIntuneService.setLicensed(ALICE, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Enrollment finishes asynchronously, so the test waits until both the manager's user and
        // the receiver's log agree.
        waitUntil(() -> ALICE.equals(IntuneManager.getUser()) && receiverLogged(MAMEnrollmentManager.Result.ENROLLMENT_SUCCEEDED));
        assertEquals(MAMEnrollmentManager.Result.ENROLLMENT_SUCCEEDED, status());

        // Logout removes the account asynchronously. Once it is gone, the Intune user is cleared
        // and the status reads UNENROLLMENT_SUCCEEDED.
        LogoutManager.getInstance().directLogout(main);
        waitUntil(() -> AccountHelper.getInstance().getAccount() == null);
        assertNull(IntuneManager.getUser());
        assertEquals(MAMEnrollmentManager.Result.UNENROLLMENT_SUCCEEDED, status());
    }

    @Test
    public void refusedEnrollmentLeavesTheAppUnmanaged() {
        StandInIntuneService.setLicensed(ALICE, false);
        Robolectric.buildActivity(MainActivity.class).setup();

        waitUntil(() -> receiverLogged(MAMEnrollmentManager.Result.NOT_LICENSED));
        assertEquals(MAMEnrollmentManager.Result.NOT_LICENSED, status());
        assertNull(IntuneManager.getUser());
    }
}
