/*
 * Tests a video call from a conversation partner that arrives through the event stream, with the
 * app in the foreground and in the background. notifications() finishes the post-login setup and
 * waits for the event connection and for conversation c-1 to load, because the call names that
 * conversation. waitFor() then blocks on a notification id. In the foreground test, notification
 * 8's content intent opens the ringing screen, and its answer button leads to the meetings screen,
 * through the permission screen when that appears. In the background test, notification 9 carries
 * a full-screen intent, and ending the call replaces it with missed notice 10, whose tap calls
 * back with video.
 */
package com.valrivio.fuzeapp.ui.calls;

import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static com.valrivio.fuzeapp.ui.calls.CallsSupport.aliceOnTheMainScreen;
import static com.valrivio.fuzeapp.ui.calls.CallsSupport.aliceSignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.ui.meetings.MeetingObject;
import com.valrivio.fuzeapp.ui.meetings.MeetingsActivity;
import com.valrivio.fuzeapp.ui.videocalls.VideoCallActivity;
import com.valrivio.standin.StandInServer;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

/** Dan video-calls Alice in their conversation: it rings through the event stream; answered, or missed. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallRingingTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServerRule.start();
    }

    /**
     * Must follow sign-in. It returns the shadow notification manager only after the connection is
     * up and conversation c-1 is known, so a call sent next is received and can be matched to its
     * conversation.
     */
    private static ShadowNotificationManager notifications() {
        FuzeManager.getInstance().afterLoginInitializations();
        waitUntil(() -> FuzeManager.getInstance().getMedusaManager().isConnected()
                && FuzeManager.getInstance().getFuzeConversationsManager().getConversationById("c-1") != null);
        return shadowOf(FuzeApplication.getContext().getSystemService(NotificationManager.class));
    }

    /**
     * Polls until a notification is posted under id and returns it. The tests use id 8 for ringing
     * in the foreground, 9 for ringing in the background and 10 for a missed call.
     */
    private static Notification waitFor(ShadowNotificationManager notifications, int id) {
        waitUntil(() -> notifications.getNotification(id) != null);
        return notifications.getNotification(id);
    }

    @Test
    public void inTheForegroundTheRingingScreenAnswersIntoTheMeeting() throws Exception {
        aliceOnTheMainScreen();
        ShadowNotificationManager notifications = notifications();
        // The server returns the id of the meeting the call belongs to. The test later compares it
        // with the meeting that gets joined.
        long meetingId = server.videoCall("dan@dlr.example", "c-1");

        Notification ringing = waitFor(notifications, 8);
        // The ringing screen is built from the intent saved in the notification's content
        // PendingIntent, the same one a tap would launch.
        VideoCallActivity screen = Robolectric.buildActivity(VideoCallActivity.class,
                shadowOf(ringing.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Dan Lopez", ((TextView) screen.findViewById(R.id.video_call_title)).getText().toString());
        // Permissions and the network are set before the answer, because answering goes on to the
        // meeting screen.
        allowMeetings();
        screen.findViewById(R.id.video_call_answer).performClick();

        assertEquals(String.valueOf(meetingId), meetingJoined().getMeetingId());
        // Once the call is answered, the ringing notification is removed.
        waitUntil(() -> notifications.getNotification(8) == null);
    }

    /**
     * Camera and microphone allowed, on Wi-Fi. The main screen's permission request was left open
     * (no permission screen ran): the permission library starts afresh, as the meetings tests do.
     */
    private static void allowMeetings() throws Exception {
        // The library keeps one static instance in this field. Setting it to null drops the
        // request still open from the main screen.
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        // Activity recognition is granted along with camera and microphone.
        shadowOf(FuzeApplication.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACTIVITY_RECOGNITION);
        // Network type TYPE_WIFI, subtype 0, available and connected.
        shadowOf(FuzeApplication.getContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    /** The meeting the meeting screen the app opened joins. */
    private static MeetingObject meetingJoined() {
        // A one-element array lets the lambda store the intent it finds, because a local variable
        // captured by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(FuzeApplication.getApplication()).getNextStartedActivity()) != null);
        // If the permission library's activity starts first, it is built and run so it can act on
        // the granted permissions, and the next started activity is awaited. Without that
        // activity, the first intent is already the meetings one.
        if (DexterActivity.class.getName().equals(next[0].getComponent().getClassName())) {
            Robolectric.buildActivity(DexterActivity.class, next[0]).setup();
            waitUntil(() -> (next[0] = shadowOf(FuzeApplication.getApplication()).getNextStartedActivity()) != null);
        }
        Intent meeting = next[0];
        assertEquals(MeetingsActivity.class.getName(), meeting.getComponent().getClassName());
        // The joined meeting travels as the parcelable extra "meetingObject".
        return meeting.getParcelableExtra("meetingObject");
    }

    /** The ringing screen goes with a call given up, and the missed notice's tap calls back with video. */
    @Test
    public void inTheBackgroundItRingsFullScreenAndACallGivenUpIsMissed() throws Exception {
        // Signed in, but no main screen is built, unlike the foreground test.
        aliceSignedIn();
        ShadowNotificationManager notifications = notifications();
        long meetingId = server.videoCall("dan@dlr.example", "c-1");

        Notification ringing = waitFor(notifications, 9);
        // This notification has a custom content view. Inflating it with apply lets the test read
        // the caller name from the resulting views.
        android.view.View shown = ringing.contentView.apply(FuzeApplication.getContext(), null);
        assertEquals("Dan Lopez", ((TextView) shown.findViewById(R.id.content_title)).getText().toString());
        // The full-screen intent is resolved through the package manager and must land on the
        // ringing screen.
        Intent fullScreen = shadowOf(ringing.fullScreenIntent).getSavedIntent();
        assertEquals(VideoCallActivity.class.getName(),
                fullScreen.resolveActivity(FuzeApplication.getContext().getPackageManager()).getClassName());
        // Built now so the test can later check that ending the call finishes it.
        VideoCallActivity screen = Robolectric.buildActivity(VideoCallActivity.class, fullScreen).setup().get();
        // Ending the call on the server while it is unanswered is what produces the missed notice.
        server.endVideoCall(meetingId);
        Notification missed = waitFor(notifications, 10);
        assertEquals(FuzeApplication.getContext().getString(R.string.fuzeloc_meetinginvite_videocallmissed),
                shadowOf(missed).getContentTitle().toString());
        assertEquals("Dan Lopez", shadowOf(missed).getContentText().toString());
        // Both the ringing notification and the ringing screen go away.
        waitUntil(() -> notifications.getNotification(9) == null);
        waitUntil(screen::isFinishing);

        allowMeetings();
        // A tap on the missed notice runs the ringing screen with that notice's saved intent, and
        // this time it starts a call back.
        Robolectric.buildActivity(VideoCallActivity.class, shadowOf(missed.contentIntent).getSavedIntent()).setup();
        MeetingObject callBack = meetingJoined();
        // The call back joins the conversation's own meeting, with video on.
        assertEquals(FuzeManager.getInstance().getFuzeConversationsManager().getConversationById("c-1").getMeetingId(),
                callBack.getMeetingId());
        assertTrue(callBack.getWithVideo());
    }
}
