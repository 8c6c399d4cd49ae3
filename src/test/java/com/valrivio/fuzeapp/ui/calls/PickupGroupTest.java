/*
 * Tests pickup-group ringing against a server started once for the class. Setup turns on the
 * pickup-group preference, signs in to the main screen, runs the post-login initialisation, waits
 * for the event connection, and keeps the shadow notification manager. Each test asks the server
 * to ring the group, waits for the ringing notification through ringing(), and answers by sending
 * the notification's answer broadcast with the call id. Answering a call nobody has taken opens
 * the call screen. Answering after another member took it shows a retry dialog.
 */
package com.valrivio.fuzeapp.ui.calls;

import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static com.valrivio.fuzeapp.ui.calls.CallsSupport.aliceOnTheMainScreen;
import static com.valrivio.fuzeapp.ui.calls.CallsSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.statusreporting.PickupGroupCallNotification;
import com.valrivio.fuzeapp.ui.calls.views.CallActivity;
import com.valrivio.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Calls ringing Alice's pickup group (she picks up group calls in her settings): picked up from the
 * ringing notification, or picked up by a colleague first, when her late answer offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class PickupGroupTest {

    /**
     * Static so the one server started in startServer serves every test in the class.
     */
    private static StandInServer server;
    private ShadowNotificationManager notifications;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServerRule.start();
    }

    @Before
    public void aliceWithPickupGroups() throws Exception {
        // Paused, frame callbacks don't run on their own while the tests wait and poll.
        ShadowChoreographer.setPaused(true);
        // Written before the post-login initialisation below, in the default preferences file,
        // which is named from the package name plus "_preferences".
        FuzeApplication.getContext().getSharedPreferences(FuzeApplication.getContext().getPackageName() + "_preferences",
                Context.MODE_PRIVATE).edit().putBoolean("pref_delegate_pickup_groups", true).apply();
        aliceOnTheMainScreen();
        FuzeManager.getInstance().afterLoginInitializations();
        // Ringing before the event connection is up could post an event the app never receives.
        waitUntil(() -> FuzeManager.getInstance().getMedusaManager().isConnected());
        notifications = shadowOf(FuzeApplication.getContext().getSystemService(NotificationManager.class));
    }

    /**
     * Blocks until a notification exists under the pickup-group id and returns it. Called again,
     * it returns whatever is posted under that id now, so it also sees later updates.
     */
    private Notification ringing() {
        waitUntil(() -> notifications.getNotification(PickupGroupCallNotification.NOTIFICATION_ID) != null);
        return notifications.getNotification(PickupGroupCallNotification.NOTIFICATION_ID);
    }

    @Test
    public void aCallPickedUpFromTheNotificationRingsHere() {
        String callId = server.ringPickupGroup(401, "+15550188001", "Ivy Ives");
        // The notification's content title is the caller name given to the server.
        assertEquals("Ivy Ives", shadowOf(ringing()).getContentTitle().toString());

        // This is the broadcast the notification's answer action sends. setPackage limits delivery
        // to this app, and the extra names which ringing call to take.
        FuzeApplication.getContext().sendBroadcast(new Intent(PickupGroupCallNotification.ANSWER_KEY)
                .setPackage(FuzeApplication.getContext().getPackageName())
                .putExtra(PickupGroupCallNotification.INTENT_CALL_ID, callId));
        CallActivity screen = started(CallActivity.class);
        // The call screen shows the caller's number, not the name the notification showed.
        assertEquals("+15550188001", ((TextView) screen.findViewById(R.id.incoming_call_number)).getText().toString());
    }

    @Test
    public void aCallAColleaguePickedUpShowsSoAndALateAnswerOffersARetry() {
        String callId = server.ringPickupGroup(401, "+15550188002", "Jon Jones");
        ringing();
        // Another group member takes the call on the server before the answer here.
        server.answerPickupGroupCall("dan@dlr.example", callId);
        // The notification stays posted under the same id, but its content title becomes null once
        // the taken call is reported.
        waitUntil(() -> shadowOf(ringing()).getContentTitle() == null);

        FuzeApplication.getContext().sendBroadcast(new Intent(PickupGroupCallNotification.ANSWER_KEY)
                .setPackage(FuzeApplication.getContext().getPackageName())
                .putExtra(PickupGroupCallNotification.INTENT_CALL_ID, callId));
        // The retry offer is a dialog, so the test waits until the latest dialog exists and is
        // showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog retry = ShadowDialog.getLatestDialog();
        // The dialog offers both a try-again choice with the generic try-again text and a cancel
        // choice.
        assertEquals(FuzeApplication.getContext().getString(R.string.fuzeloc_generic_tryagain),
                ((TextView) retry.findViewById(R.id.try_again)).getText().toString());
        assertNotNull(retry.findViewById(R.id.cancel));
    }
}
