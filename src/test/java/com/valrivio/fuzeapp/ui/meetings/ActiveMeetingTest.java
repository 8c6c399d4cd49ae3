/*
 * Robolectric tests that drive MeetingsActivity and the screens around it against a server started
 * once per class, checking both the UI and what the server reports. Most tests go through join,
 * which stores an auth token from login, signs in to the applayer, readies MeetingStarts and opens
 * the meeting screen from a throwaway host activity. join keeps the controller in mMeeting so
 * closeMeeting can tear it down after each test. Results that depend on server round-trips are
 * polled with waitUntil, while direct UI changes such as button labels are asserted right after
 * the click.
 */
package com.valrivio.fuzeapp.ui.meetings;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.domain.model.meetings.attendees.MeetingAttendee;
import com.valrivio.fuzeapp.statusreporting.ActiveMeetingNotification;
import com.valrivio.fuzeapp.statusreporting.ScreenShareNotification;
import com.valrivio.fuzemeeting.media.VideoCaptureManager;
import com.valrivio.standin.StandInServer;
import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Alice joins her meeting (seeded roster: Alice hosting, Dan, Nora presenting, Gary waiting) from the list's join. */
@RunWith(RobolectricTestRunner.class)
public class ActiveMeetingTest {

    /**
     * Shared by every test in the class; started once in startServer and used to change meeting
     * state from the server side, such as adding a guest or ending a meeting.
     */
    private static StandInServer sServer;
    /**
     * Set by join, and directly by the guest and link tests; stays null in tests that never open
     * the meeting screen, and closeMeeting skips it then.
     */
    private ActivityController<MeetingsActivity> mMeeting;

    /**
     * Runs once per class, so all tests share one server instance and its seeded meetings.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServerRule.start();
    }

    @After
    public void closeMeeting() {
        // Some tests already destroy the activity themselves; the isDestroyed check keeps the
        // controller from being driven through the lifecycle a second time.
        if (mMeeting != null && !mMeeting.get().isDestroyed()) {
            // finish marks the activity as finishing before the controller walks it through pause,
            // stop and destroy.
            mMeeting.get().finish();
            mMeeting.pause().stop().destroy();
        }
    }

    /** Alice, logged in and signed in to the applayer, joins the meeting by VoIP. */
    private MeetingsActivity join(String meetingId) throws Exception {
        // The token from login is stored for the account first, because the applayer sign-in and
        // the join that follow run as that account.
        AccountHelper.getInstance().setAuthToken("alice@acme.example", login("alice@acme.example", "alice-pass-1"));
        FuzeManager.getInstance().signInToApplayer();
        // MeetingStarts is readied before startMeeting runs, and the meeting screen is then built
        // from MeetingStarts.meetingScreenIntent rather than from the host's started activities.
        MeetingStarts.readyToJoin();
        // startMeeting needs an Activity to launch from; a bare Activity set up through
        // Robolectric serves as that host.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MeetingsActivity.startMeeting(host, MeetingObject.build(meetingId, "join"));
        // Building from the captured intent gives the activity the same extras startMeeting put
        // together, including the MeetingObject.
        mMeeting = Robolectric.buildActivity(MeetingsActivity.class, MeetingStarts.meetingScreenIntent()).setup();
        return mMeeting.get();
    }

    /**
     * Reads a view's current text; it fails with a ClassCastException if the id is not a TextView,
     * or a NullPointerException if the id is not in the layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Linear search of the meetings manager's attendee list by exact display name. It returns the
     * first match, or null when nobody by that name has arrived yet.
     */
    private static MeetingAttendee attendee(String name) {
        for (MeetingAttendee attendee : FuzeManager.getInstance().getFuzeMeetingsManager().getAttendees()) {
            if (attendee.getName().equals(name)) {
                return attendee;
            }
        }
        return null;
    }

    @Test
    public void joinShowsTheMeetingWithItsRosterAndFollowsItsEvents() throws Exception {
        MeetingsActivity meeting = join("5550100001");
        // The header count is polled because the roster arrives asynchronously; 4 is the size of
        // the seeded roster.
        waitUntil(() -> text(meeting, R.id.participants_header_title).equals("Participants (4)"));
        assertEquals("Alice Archer's meeting", text(meeting, R.id.meeting_title));

        meeting.findViewById(R.id.participants_button).performClick();
        RecyclerView roster = meeting.findViewById(R.id.recyclerview);
        // The RecyclerView is measured at 480 by 2000 pixels and laid out by hand so that its rows
        // are created and bound before the loop reads them.
        roster.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        roster.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < roster.getChildCount(); i++) {
            TextView name = roster.getChildAt(i).findViewById(R.id.attendee_name);
            // Children without an attendee_name view are skipped instead of failing on the text
            // read.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        // containsAll rather than equality, so extra rows or a different order do not fail the
        // test; the collected list is the failure message.
        assertTrue(names.toString(), names.containsAll(List.of("Alice Archer (you)", "Dan Lopez", "Nora Noble", "Guest Gary")));

        // Muting reaches the meeting server; the roster shows it, and so does the notification.
        meeting.findViewById(R.id.mute_button).performClick();
        // The label changes at once on click, while the mute state on the server side is polled in
        // the next step.
        assertEquals("Unmute", text(meeting, R.id.mute_button));
        waitUntil(() -> attendee("Alice Archer").getAudioState() == MeetingAttendee.AudioState.MUTED);
        NotificationManager notifications = FuzeApplication.getContext().getSystemService(NotificationManager.class);
        // The ongoing meeting notification's first action follows the mute toggle, so after muting
        // it also reads Unmute.
        Notification ongoing = shadowOf(notifications).getNotification(ActiveMeetingNotification.Static.getNOTIFICATION_ID());
        assertEquals("Unmute", ongoing.actions[0].title.toString());

        // A guest added on the server must reach the client and raise the header count from 4 to
        // 5.
        sServer.addMeetingGuest("5550100001", "Greta Guest");
        waitUntil(() -> text(meeting, R.id.participants_header_title).equals("Participants (5)"));

        meeting.findViewById(R.id.leave_button).performClick();
        assertTrue(meeting.isFinishing());
        // Leaving finishes the screen and launches the rating dialog activity next.
        assertEquals(MeetingRatingDialogActivity.class.getName(), shadowOf(meeting).getNextStartedActivity().getComponent().getClassName());
        // The activity is destroyed here, then the server's roster is polled until the host no
        // longer appears in it.
        mMeeting.pause().stop().destroy();
        waitUntil(() -> !rosterOnServer().contains("Alice Archer"));
    }

    @Test
    public void videoRunsTheHostCameraAndLeavingWhileSharingStopsTheShare() throws Exception {
        // A front-facing camera is registered at index 0 so that video capture has a camera to
        // open under Robolectric.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        MeetingsActivity meeting = join("5550100001");
        // The tests treat the video button turning enabled as the sign that the join has finished.
        waitUntil(() -> meeting.findViewById(R.id.video_button).isEnabled());

        meeting.findViewById(R.id.video_button).performClick();
        assertTrue(VideoCaptureManager.isStarted());
        assertEquals("Stop video", text(meeting, R.id.video_button));
        waitUntil(() -> attendee("Alice Archer").getVideoState() == MeetingAttendee.AttendeeVideoState.STREAMING);

        meeting.findViewById(R.id.share_button).performClick();
        // Sharing first starts a consent activity for result; replying RESULT_OK with an empty
        // intent acts as the user accepting.
        Intent consent = shadowOf(meeting).getNextStartedActivityForResult().intent;
        shadowOf(meeting).receiveResult(consent, Activity.RESULT_OK, new Intent());
        NotificationManager notifications = FuzeApplication.getContext().getSystemService(NotificationManager.class);
        // Sharing posts its own notification, separate from the ongoing meeting notification.
        assertTrue(shadowOf(notifications).getNotification(ScreenShareNotification.NOTIFICATION_ID) != null);

        meeting.findViewById(R.id.leave_button).performClick();
        // Leaving while sharing removes the share notification at once, with no polling.
        assertEquals(null, shadowOf(notifications).getNotification(ScreenShareNotification.NOTIFICATION_ID));
        mMeeting.pause().stop().destroy();
        // Capture is checked only after the destroy, which shows that leaving the meeting stops
        // the camera.
        assertFalse(VideoCaptureManager.isStarted());
    }

    @Test
    public void theMeetingsAudioTurnsToDialInOrToCallMeAtTheNumberGiven() throws Exception {
        MeetingsActivity meeting = join("5550100001");
        waitUntil(() -> meeting.findViewById(R.id.video_button).isEnabled());
        meeting.findViewById(R.id.audio_button).performClick();
        // Idling the main looper lets the audio options post before their dial-in entry is
        // clicked.
        ShadowLooper.idleMainLooper();
        meeting.findViewById(R.id.green_room_dial_in).performClick();
        assertEquals("Dial in from your phone to hear the meeting", text(meeting, R.id.meeting_alert));

        meeting.findViewById(R.id.audio_button).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) meeting.findViewById(R.id.green_room_call_me_number)).setText("+15550100288");
        meeting.findViewById(R.id.green_room_call_me).performClick();
        // The alert repeats the exact number typed into the call-me field.
        assertEquals("The meeting will call you at +15550100288", text(meeting, R.id.meeting_alert));
    }

    @Test
    public void thePeoplePickedInTheMeetingAreInvitedToIt() throws Exception {
        MeetingsActivity meeting = join("5550100001");
        waitUntil(() -> meeting.findViewById(R.id.video_button).isEnabled());
        meeting.findViewById(R.id.invite_button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(meeting).getNextStartedActivityForResult();
        // The picker must be started with MeetingsActivity.INVITE so that the meeting routes the
        // reply to inviting.
        assertEquals(MeetingsActivity.INVITE, picker.requestCode);
        // The picker is built from the very intent the meeting started, and its result code and
        // intent are then delivered back through receiveResult, as the system would on return.
        MeetingInviteActivity invite = Robolectric.buildActivity(MeetingInviteActivity.class, picker.intent).setup().get();
        ((EditText) invite.findViewById(R.id.invite_email)).setText("dan@dlr.example");
        invite.findViewById(R.id.invite_send).performClick();
        shadowOf(meeting).receiveResult(picker.intent, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
        // The server's meeting info is polled until the invited address shows up in it.
        waitUntil(() -> get(com.valrivio.fuzeapp.FuzeScope.MEETINGS_URL + "v1/meetings/5550100001/info").contains("dan@dlr.example"));
    }

    @Test
    public void theHostEndingTheMeetingClosesTheScreen() throws Exception {
        MeetingsActivity meeting = join("5550100021");
        waitUntil(() -> meeting.findViewById(R.id.video_button).isEnabled());
        // Ending the meeting from the server side must close the client screen and show the ended
        // toast.
        sServer.endMeeting("5550100021");
        waitUntil(meeting::isFinishing);
        assertEquals("The meeting has ended", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMeetingsSharedNoteOpensFromItAndClosesWhenItEnds() throws Exception {
        MeetingsActivity meeting = join("5550100021");
        waitUntil(() -> meeting.findViewById(R.id.video_button).isEnabled());
        meeting.findViewById(R.id.notes_button).performClick();
        Intent opened = shadowOf(meeting).getNextStartedActivityForResult().intent;
        PersistentNoteActivity note = Robolectric.buildActivity(PersistentNoteActivity.class, opened).setup().get();
        // matches takes a regex, so the question mark is escaped; the token must begin with tok-,
        // contain no ampersand, and be followed by bridge=android.
        assertTrue(shadowOf(note.webview).getLastLoadedUrl().matches(".*/meetings/v1/notes/5550100021\\?access_token=tok-[^&]+&bridge=android"));

        sServer.endMeeting("5550100021");
        // The note screen also closes when its meeting ends.
        waitUntil(note::isFinishing);
    }

    @Test
    public void aConversationsNoteCreatesItsPersistentMeetingFirst() throws Exception {
        AccountHelper.getInstance().setAuthToken("alice@acme.example", login("alice@acme.example", "alice-pass-1"));
        FuzeManager.getInstance().signInToApplayer();
        // This test joins no meeting; it syncs conversations and waits until at least one exists,
        // then opens the note for the first.
        FuzeManager.getInstance().getFuzeConversationsManager().manualSync(null);
        waitUntil(() -> !FuzeManager.getInstance().getFuzeConversationsManager().getConversations().isEmpty());
        com.valrivio.fuzeapp.controller.FuzeConversation conversation =
                FuzeManager.getInstance().getFuzeConversationsManager().getConversations().get(0);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PersistentNoteActivity.open(host, conversation.getId(), true);
        PersistentNoteActivity note = Robolectric.buildActivity(PersistentNoteActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // The URL uses the conversation's meeting ID, so the test waits for the persistent meeting
        // to be created before matching the URL.
        waitUntil(conversation::isPersistentMeetingCreated);
        // String.valueOf turns a not-yet-loaded null URL into text that fails the match, so the
        // poll keeps going instead of throwing.
        waitUntil(() -> String.valueOf(shadowOf(note.webview).getLastLoadedUrl())
                .matches(".*/meetings/v1/notes/" + conversation.getMeetingId() + "\\?access_token=tok-[^&]+&bridge=android"));
    }

    @Test
    public void aDroppedMeetingAsksToJoinAgain() throws Exception {
        MeetingsActivity meeting = join("5550100021");
        waitUntil(() -> meeting.findViewById(R.id.video_button).isEnabled());
        // Signing out of the applayer drops the live session; the screen must finish and start
        // RejoinMeetingActivity.
        new com.valrivio.fuzemeeting.applayer.model.Application().signOut();
        waitUntil(meeting::isFinishing);
        assertEquals(RejoinMeetingActivity.class.getName(), MeetingStarts.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutANetworkNoMeetingStarts() throws Exception {
        MeetingStarts.readyToJoin();
        // A null active network makes the connectivity manager report no connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        MeetingsActivity.startMeeting(Robolectric.buildActivity(Activity.class).setup().get(), MeetingObject.build("5550100001", "join"));
        // The no-network dialog, and no meeting screen (the permission screen may come first).
        waitUntil(() -> {
            // If the permission screen is launched first, it must be DexterActivity, and it is set
            // up so the start flow can continue to the dialog.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                assertEquals(DexterActivity.class.getName(), next.getComponent().getClassName());
                Robolectric.buildActivity(DexterActivity.class, next).setup();
            }
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // Once the dialog shows, no further activity has been started, so no meeting screen
        // opened.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anUnknownMeetingIdSaysSoAndCloses() throws Exception {
        // An ID the server does not know makes the screen finish with an explanatory toast.
        MeetingsActivity meeting = join("999999");
        waitUntil(meeting::isFinishing);
        assertEquals("There is no meeting with this ID", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestJoinsByVanityNameWithoutAnAccount() throws Exception {
        // The account is removed and logout awaited so that the guest path runs without
        // credentials.
        AccountHelper.getInstance().removeAccount(null);
        waitUntil(AccountHelper.getInstance()::isNotLoggedIn);
        MeetingStarts.readyToJoin();
        GuestMeetingActivity guest = Robolectric.buildActivity(GuestMeetingActivity.class).setup().get();
        // The vanity name of meeting 5550100001.
        ((android.widget.EditText) guest.findViewById(R.id.guest_meeting_id_edittext)).setText("alice");
        guest.findViewById(R.id.guest_meeting_next_button).performClick();
        // The pager moves to the name page only once the vanity name has been looked up, so this
        // is polled.
        waitUntil(() -> ((androidx.viewpager.widget.ViewPager) guest.findViewById(R.id.join_meeting_view_pager)).getCurrentItem()
                == GuestMeetingActivity.ENTER_NAME_PAGE);
        ((android.widget.EditText) guest.findViewById(R.id.guest_meeting_input_name)).setText("Gina Guest");
        guest.findViewById(R.id.guest_meeting_join_button).performClick();
        // Stored in mMeeting so that closeMeeting tears this screen down too.
        mMeeting = Robolectric.buildActivity(MeetingsActivity.class, MeetingStarts.meetingScreenIntent()).setup();
        // The null check comes first because the guest may not be in the roster yet.
        waitUntil(() -> attendee("Gina Guest") != null && attendee("Gina Guest").isSelf());
        assertTrue(rosterOnServer().contains("Gina Guest"));
    }

    @Test
    public void aMeetingLinkOpensTheMeetingScreen() throws Exception {
        MeetingStarts.readyToJoin();
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.meetings.example/5550100001"));
        // Resolving through the package manager checks that the manifest routes such links to
        // IntentHandlerActivity.
        android.content.pm.ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(com.valrivio.fuzeapp.ui.main.intents.IntentHandlerActivity.class.getName(), handler.activityInfo.name);
        // An explicit class is set so Robolectric builds that handler with the link as its intent.
        link.setClassName(RuntimeEnvironment.getApplication(), handler.activityInfo.name);
        Robolectric.buildActivity(com.valrivio.fuzeapp.ui.main.intents.IntentHandlerActivity.class, link).setup();
        // The handler's start carries a MeetingObject whose ID is taken from the link's path.
        MeetingObject meeting = MeetingStarts.meetingScreenIntent().getParcelableExtra(MeetingsActivity.INTENT_FIELD_MEETING_OBJECT);
        assertEquals("5550100001", meeting.getMeetingId());

        // A link that carries the meeting's link joins that meeting.
        link.setData(android.net.Uri.parse("https://www.meetings.example/app/mobile?meeting_url="
                + android.net.Uri.encode("https://www.meetings.example/5550100001")));
        Robolectric.buildActivity(com.valrivio.fuzeapp.ui.main.intents.IntentHandlerActivity.class, link).setup();
        mMeeting = Robolectric.buildActivity(MeetingsActivity.class, MeetingStarts.meetingScreenIntent()).setup();
        waitUntil(() -> text(mMeeting.get(), R.id.meeting_title).equals("Alice Archer's meeting"));
    }

    @Test
    public void deniedCameraOpensTheCameraLessMeetingScreen() throws Exception {
        MeetingStarts.readyToJoin();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MeetingsActivity.startMeeting(host, MeetingObject.build("5550100001", "join"));
        DexterActivity ask = Robolectric.buildActivity(DexterActivity.class, MeetingStarts.nextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        // Only CAMERA is denied; every other permission the screen asked for is granted, whichever
        // set that is.
        int[] answers = new int[request.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = android.Manifest.permission.CAMERA.equals(request.requestedPermissions[i])
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // Answers are delivered straight to the permission activity, as the system would after the
        // user responds.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        // With the camera denied, the flow starts TemporaryMeetingsActivity instead.
        assertEquals(TemporaryMeetingsActivity.class.getName(),
                MeetingStarts.nextStartedActivity().getComponent().getClassName());
    }

    private static String rosterOnServer() {
        // Returns the raw roster text for the class's main meeting; callers only test it with
        // contains.
        return get(com.valrivio.fuzeapp.FuzeScope.MEETINGS_UC_URL + "services/meeting/roster?conferenceId=5550100001");
    }

    private static String get(String url) {
        // Synchronous GET with a new OkHttpClient; the try-with-resources closes the response, and
        // an IOException becomes an AssertionError so that the test fails.
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
