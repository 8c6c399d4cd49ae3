/*
 * Incoming calls are rung with SipEngine.getInstance().ringIncomingCall, which takes a number, an
 * optional display name and an optional monitor id. It returns the call id used with remoteHangup
 * and with the SipFacade queries. On the main screen (aliceOnTheMainScreen), a ring shows
 * CallActivity together with OnRingingNotification. With only aliceSignedIn, it posts
 * OnBackgroundRingingNotification carrying a full-screen intent. Frames are paused before every
 * test, and results are polled with waitUntil because SIP events arrive later. stateOfLastCallFrom
 * reads the newest history state for a number to check what a declined call leaves behind.
 */
package com.valrivio.fuzeapp.ui.calls;

import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static com.valrivio.fuzeapp.ui.calls.CallsSupport.aliceOnTheMainScreen;
import static com.valrivio.fuzeapp.ui.calls.CallsSupport.aliceSignedIn;
import static com.valrivio.fuzeapp.ui.calls.CallsSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.layer.voip.SipFacade;
import com.valrivio.fuzeapp.data.provider.FuzeContract;
import com.valrivio.fuzeapp.statusreporting.OnBackgroundRingingNotification;
import com.valrivio.fuzeapp.statusreporting.OnRingingNotification;
import com.valrivio.fuzeapp.ui.calls.views.CallActivity;
import com.valrivio.fuzeapp.ui.calls.views.ratings.CallRatingDialogActivity;
import com.valrivio.fuzeapp.util.CallUtil;
import com.valrivio.fuzemeeting.sip.SipEngine;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/** A call ringing Alice through the SIP stand-in: answered on the call screen, or declined from the notification; a monitoring call. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    /**
     * The caller number used by most of the tests.
     */
    private static final String DAN = "+15550100002";

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    /** The incoming-call screen's ripple animates for ever: frames then run only as the clock moves on. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private static NotificationManager notifications() {
        // Every notification assert goes through the shadow of this manager.
        return (NotificationManager) FuzeApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void inTheForegroundTheSliderAnswersAndTheCallerHangsUp() throws Exception {
        aliceOnTheMainScreen();
        // The null last argument means the call carries no monitor id.
        int callId = SipEngine.getInstance().ringIncomingCall(DAN, "Dan Lopez", null);

        CallActivity screen = started(CallActivity.class);
        assertNotNull(shadowOf(notifications()).getNotification(OnRingingNotification.ONRINGING_NOTIFICATION));
        assertEquals("Dan Lopez", ((TextView) screen.findViewById(R.id.incoming_call_name)).getText().toString());
        ((SeekBar) screen.findViewById(R.id.incoming_call_slider_unlock)).setProgress(100);
        waitUntil(() -> screen.findViewById(R.id.call_duration).getVisibility() == View.VISIBLE);
        // Answering removes the ringing notification.
        assertNull(shadowOf(notifications()).getNotification(OnRingingNotification.ONRINGING_NOTIFICATION));

        assertTrue(SipEngine.getInstance().remoteHangup(callId));
        waitUntil(screen::isFinishing);
        // Once the caller hangs up, the call screen finishes and the rating dialog starts.
        started(CallRatingDialogActivity.class);
    }

    @Test
    public void inTheBackgroundItRingsFullScreenAndADeclineLeavesAMissedCall() throws Exception {
        aliceSignedIn();
        int callId = SipEngine.getInstance().ringIncomingCall(DAN, "Dan Lopez", null);

        Notification[] ringing = new Notification[1];
        // The lambda cannot assign a local variable, so it stores the notification into the
        // one-element array while polling.
        waitUntil(() -> (ringing[0] = shadowOf(notifications()).getNotification(
                OnBackgroundRingingNotification.ONBACKGROUND_RINGING_NOTIFICATION)) != null);
        // The PendingIntent shadow gives back the intent the full-screen action would start. That
        // intent must carry this call's id and ACTION_CALL.
        Intent fullScreen = shadowOf(ringing[0].fullScreenIntent).getSavedIntent();
        assertEquals(callId, fullScreen.getIntExtra(CallUtil.EXTRA_CALL_ID, -1));
        assertEquals(Intent.ACTION_CALL, fullScreen.getAction());

        // The broadcast is limited to this app's package. The call id extra selects which ringing
        // call to decline.
        FuzeApplication.getContext().sendBroadcast(new Intent(OnBackgroundRingingNotification.DECLINE_KEY)
                .setPackage(FuzeApplication.getContext().getPackageName())
                .putExtra(OnBackgroundRingingNotification.INTENT_CALL_ID, callId));
        waitUntil(() -> SipFacade.getActiveCallData(callId) == null);
        assertNull(shadowOf(notifications()).getNotification(OnBackgroundRingingNotification.ONBACKGROUND_RINGING_NOTIFICATION));
        // The decline leaves a history row whose state is "missed".
        waitUntil(() -> "missed".equals(stateOfLastCallFrom(DAN)));
    }

    @Test
    public void aSecondCallIsDeclinedFromItsOwnRingingNotification() throws Exception {
        aliceOnTheMainScreen();
        int first = SipEngine.getInstance().ringIncomingCall(DAN, "Dan Lopez", null);
        waitUntil(() -> shadowOf(notifications()).getNotification(OnRingingNotification.ONRINGING_NOTIFICATION) != null);
        assertTrue(SipEngine.getInstance().remoteHangup(first));
        waitUntil(() -> shadowOf(notifications()).getNotification(OnRingingNotification.ONRINGING_NOTIFICATION) == null);

        int second = SipEngine.getInstance().ringIncomingCall(DAN, "Dan Lopez", null);
        Notification[] ringing = new Notification[1];
        waitUntil(() -> (ringing[0] = shadowOf(notifications()).getNotification(OnRingingNotification.ONRINGING_NOTIFICATION)) != null);
        ringing[0].actions[0].actionIntent.send();
        waitUntil(() -> SipFacade.getActiveCallData(second) == null);
    }

    @Test
    public void aCallRingingInTheBackgroundKeepsRingingWhenAnotherCallEnds() throws Exception {
        aliceSignedIn();
        int first = SipFacade.makeCall("+15550124444", null);
        waitUntil(SipFacade::hasAtLeastOneConnectedCall);
        // Lets the outgoing call's main-thread work run before the second call rings.
        ShadowLooper.idleMainLooper();
        int second = SipEngine.getInstance().ringIncomingCall(DAN, "Dan Lopez", null);
        waitUntil(() -> shadowOf(notifications()).getNotification(
                OnBackgroundRingingNotification.ONBACKGROUND_RINGING_NOTIFICATION) != null);

        assertTrue(SipFacade.endCall(first));
        waitUntil(() -> SipFacade.getActiveCallData(first) == null);
        // Runs the work that ending the first call posted, so a removal of the ringing
        // notification would already have happened.
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(notifications()).getNotification(OnBackgroundRingingNotification.ONBACKGROUND_RINGING_NOTIFICATION));
        // Hanging up the second call must then clear its background notification.
        assertTrue(SipEngine.getInstance().remoteHangup(second));
        waitUntil(() -> shadowOf(notifications()).getNotification(
                OnBackgroundRingingNotification.ONBACKGROUND_RINGING_NOTIFICATION) == null);
    }

    private static String stateOfLastCallFrom(String number) {
        try (Cursor cursor = FuzeApplication.getContext().getContentResolver().query(FuzeContract.History.CONTENT_URI,
                new String[] {"history_info5"}, "history_info1 = ?", new String[] {number}, "history_timestamp DESC")) {
            // Returns the state of the newest row for the number, or null when no row matches.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void aSupervisorsMonitoringCallShowsTheMonitoredCallsParties() throws Exception {
        aliceOnTheMainScreen();
        FuzeManager.getInstance().getMonitorModeManager().fetch();
        // The monitored calls are fetched first, so the incoming call's "call-7" id can be matched
        // to a known call.
        waitUntil(() -> FuzeManager.getInstance().getMonitorModeManager().getCallByCallMonitorId("call-7") != null);
        SipEngine.getInstance().ringIncomingCall("+15550100900", null, "call-7");

        CallActivity screen = started(CallActivity.class);
        ((SeekBar) screen.findViewById(R.id.incoming_call_slider_unlock)).setProgress(100);
        waitUntil(() -> screen.findViewById(R.id.call_duration).getVisibility() == View.VISIBLE);
        // The answered monitoring call shows the monitored call's two parties and hides the
        // caller's number.
        assertEquals("Dan Lopez", ((TextView) screen.findViewById(R.id.direct_report_title)).getText().toString());
        assertEquals("Grace Hill", ((TextView) screen.findViewById(R.id.user_title)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.call_party_number).getVisibility());
        screen.findViewById(R.id.call_hangup).performClick();
        waitUntil(screen::isFinishing);
    }
}
