/*
 * Drives the app from the launcher inside Robolectric as a scripted walk-through: each step builds
 * an activity from the intent the previous screen started, waits for the background work it needs,
 * then prints the visible texts and saves a PNG. Both controller fields and mStep are shared by
 * all steps, so the order in start() matters: search() uses the conversation chat() opened,
 * group() and contacts() begin by backing out of pages that earlier steps left open, and calls()
 * brings back the main screen that later screens covered. Every wait goes through
 * LoginSupport.waitUntil, so a step that never happens fails with an AssertionError after 15 s.
 */
package com.valrivio.fuzeapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.microsoft.intune.mam.client.app.MAMComponents;
import com.microsoft.intune.mam.client.identity.MAMPolicyManager;
import com.microsoft.intune.mam.policy.MAMEnrollmentManager;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.communication.connection.FuzeCentralService;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.ui.base.activities.SearchableContainerActivity;
import com.valrivio.fuzeapp.ui.calls.views.CallActivity;
import com.valrivio.fuzeapp.ui.calls.views.ratings.CallRatingDialogActivity;
import com.valrivio.fuzeapp.ui.calls.views.ratings.CallRatingFullScreenActivity;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.fuzeapp.ui.videocalls.VideoCallActivity;
import com.valrivio.fuzeapp.ui.meetings.MeetingAudioModeActivity;
import com.valrivio.fuzeapp.ui.meetings.MeetingsActivity;
import com.karumi.dexter.DexterActivity;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.profile.details.ManageContactActivity;
import com.valrivio.fuzeapp.ui.profile.details.ProfileFragment;
import com.valrivio.fuzeapp.ui.profile.view.ProfileActivity;
import com.valrivio.fuzeapp.ui.profile.view.ProfileChatContainer;
import com.valrivio.fuzeapp.ui.compose.AddMembersFragment;
import com.valrivio.fuzeapp.ui.guest.InviteGuestActivity;
import com.valrivio.fuzeapp.ui.profile.details.GroupProfileFragment;
import com.valrivio.fuzeapp.ui.settings.dualpane.DualPaneSettingsActivity;
import com.valrivio.fuzeapp.ui.settings.dualpane.MasterSettingsFragment;
import com.valrivio.fuzeapp.util.FlavorUtils;
import com.valrivio.fuzeapp.ui.welcome.SplashScreenActivity;
import com.valrivio.fuzeapp.ui.welcome.WelcomeWizardActivity;
import com.valrivio.fuzeapp.ui.welcome.welcomescreens.WelcomeScreenFragment;
import com.valrivio.fuzemeeting.sip.SipEngine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command (not a test of the plain run): builds the Application from the manifest, launches the launcher
 * activity, follows the activities it starts, prints what each screen shows and saves a PNG of it under target/.
 * Run: see README, "Start command".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Runs once before the single test, so the server and the "fuze.server" property are in place
     * before the Application reads its URLs.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // start() also resets an already running server to its seed, so this run begins from the
        // seeded data.
        System.out.println("stand-in server: " + StandInServerRule.start().getBaseUrl());
    }

    /**
     * With no start.account only one launcher run happens and every step after it is skipped.
     */
    private static final String ACCOUNT = System.getProperty("start.account");
    /**
     * Typed on the login page only after the account is accepted and the password field is shown.
     */
    private static final String PASSWORD = System.getProperty("start.password");
    /** -Dstart.tablet=true: a landscape tablet screen (the contact-center tab needs one). */
    private static final boolean TABLET = Boolean.getBoolean("start.tablet");
    /** "meetings": the main screen's meetings tab is tapped; with start.join, that meeting is joined from it. */
    private static final String TAB = System.getProperty("start.tab");
    /**
     * Compared with the end of each listed meeting's time text, so a suffix of that text is
     * enough.
     */
    private static final String JOIN = System.getProperty("start.join");
    /** -Dstart.settings=true: the settings from the drawer; with -Dstart.shake=true also shake to send logs. */
    private static final boolean SETTINGS = Boolean.getBoolean("start.settings");
    /**
     * Only read after the three settings screens, so it has no effect without start.settings.
     */
    private static final boolean SHAKE = Boolean.getBoolean("start.shake");
    /** -Dstart.logout=true: at the end the mobile backend logs the user out. */
    private static final boolean LOGOUT = Boolean.getBoolean("start.logout");
    /** A number typed on the dial pad and called; the call is hung up once connected. */
    private static final String DIAL = System.getProperty("start.dial");
    /** A number that calls the user (the SIP stand-in's ringIncomingCall), answered or declined per start.answer. */
    private static final String RING = System.getProperty("start.ring");
    /** A conversation Dan video-calls the user in (StandInServer.videoCall), answered, declined or missed per start.answer. */
    private static final String VIDEO_CALL = System.getProperty("start.videocall");
    /** The stars given when a rating is asked after a call. */
    private static final String RATE = System.getProperty("start.rate");
    /** After the chat steps: search in the open conversation for this word. */
    private static final String SEARCH = System.getProperty("start.search");
    /** A number the dial pad adds as a new contact named start.contactName (after the profile of a conversation). */
    private static final String CONTACT = System.getProperty("start.contact");
    /** After the chat steps: the group's page, and this address added to the group as an invited guest. */
    private static final String GUEST = System.getProperty("start.guest");
    /** After the queue's details: the contact-center tab's search (the search container) looks for this. */
    private static final String FIND = System.getProperty("start.find");
    /**
     * Pre-incremented by every show() call, so the first screen is step 0; with the splash as
     * first screen that gives target/start-0-SplashScreenActivity.png.
     */
    private int mStep = -1;
    /** The controller of the main screen run() came to, if any. */
    private ActivityController<? extends Activity> mMainController;
    /** The controller of the activity shown last. */
    private ActivityController<? extends Activity> mController;

    /**
     * Runs the app from the launcher. With -Dstart.account/-Dstart.password it logs in and goes through the
     * onboarding pages, then starts the app a second time, which skips the login.
     */
    @Test
    public void start() throws Exception {
        // Qualifiers must be set before the first activity is built, so every screen of the run
        // gets the tablet size.
        if (TABLET) {
            RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land");
        }
        // With an account, this first run logs in and finishes onboarding; its returned activity
        // is not needed.
        run();
        // The restart is what the later steps use, since its main screen comes up without the
        // login pages.
        if (ACCOUNT != null) {
            System.out.println("=== restart");
            // A second run() pauses and stops the previous last screen, then starts again from the
            // splash.
            Activity main = run();
            // When the restart ends on another screen (a failed start or more than ten hops), none
            // of the steps run.
            if (main instanceof MainActivity) {
                // Done first so the enrollment status is printed before the chat steps change the
                // screen.
                intune();
                // Always runs before the optional steps, which rely on the push token it registers
                // and the conversation it opens.
                chat((MainActivity) main);
                // search() taps the composer's more button of the conversation chat() left open.
                if (SEARCH != null) {
                    search((MainActivity) main);
                }
                if (GUEST != null) {
                    group((MainActivity) main);
                }
                // contacts() starts with a back press, leaving whatever page group() or chat()
                // left open.
                if (CONTACT != null) {
                    contacts((MainActivity) main);
                }
                // The tab is present only in layouts that have it (the tablet one, per the field's
                // comment), so its absence skips the contact-center step.
                View contactCenter = main.findViewById(R.id.navigation_cc);
                if (contactCenter != null) {
                    openContactCenter((MainActivity) main, contactCenter);
                }
                if ("meetings".equals(TAB)) {
                    meetings((MainActivity) main);
                }
                // Called unconditionally; calls() itself returns at once unless start.tab=calls,
                // start.dial or start.ring is given.
                calls((MainActivity) main);
                if (VIDEO_CALL != null) {
                    videoCall((MainActivity) main);
                }
                if (SETTINGS) {
                    settings((MainActivity) main);
                }
                // Last, because the logout wipes the account the other steps use.
                if (LOGOUT) {
                    backendLogout();
                }
            }
        }
    }

    /**
     * On the Recents board: opens the first conversation, sends a message, then plays another
     * participant answering (-Dstart.reply, default "Got it, thanks!"); then, with the app in the
     * background, another message that comes as a push and shows a notification.
     */
    private void chat(MainActivity main) throws Exception {
        // Registers first so the server knows the token before any message; later pushes for it
        // are kept by the server until deliver() takes them.
        PushHost.register();
        // The event stream must be up, or the sent message and the reply could not be seen on the
        // open screen.
        LoginSupport.waitUntil(() -> FuzeManager.getInstance().getMedusaManager().isConnected());
        RecyclerView list = main.findViewById(R.id.inbox_list);
        // The adapter is set and filled asynchronously; tapping before that finds no view holder
        // at position 0.
        LoginSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        show(main, ++mStep);
        // Assumes the inbox shows conversations in the manager's list order, so adapter position 0
        // is this conversation.
        FuzeConversation conversation = FuzeManager.getInstance().getFuzeConversationsManager().getConversations().get(0);
        System.out.println("=== tap " + NGChatUtil.getConversationTitle(conversation));
        // Opens the conversation in the main screen; its messages load in the background, hence
        // the wait below.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        LoginSupport.waitUntil(() -> conversation.getMessages() != null);
        // Lets the list render the loaded messages before the screenshot.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(main, ++mStep);
        EditText input = main.findViewById(R.id.messageInputText);
        input.setText("Hello from the start command");
        main.findViewById(R.id.sendButton).performClick();
        // Compares the stored last message, which changes only once the server answered the send.
        LoginSupport.waitUntil(() -> "Hello from the start command".equals(conversation.getConversation().getLastMessage().getContent()));
        System.out.println("=== sent, the stand-in stored it as " + conversation.getConversation().getLastMessage().getId());
        // For a group, the first participant other than the user plays the replying side.
        String other = conversation.getOneToOneParticipant() != null ? conversation.getOneToOneParticipant()
                : conversation.getParticipantsIdsWithoutUser().get(0);
        String reply = System.getProperty("start.reply", "Got it, thanks!");
        System.out.println("=== " + other + " sends \"" + reply + "\"");
        // Sent on the server's side as that participant, so the app receives it as from another
        // user.
        StandInServerRule.server().sendMessage(other, conversation.getId(), reply);
        // The reply reaches the app through the event stream, as the app is still in the
        // foreground.
        LoginSupport.waitUntil(() -> reply.equals(conversation.getConversation().getLastMessage().getContent()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(main, ++mStep);

        // The event stream brought that one; its push is left undelivered.
        StandInServerRule.server().takePushes(PushHost.TOKEN);
        System.out.println("=== the app goes to the background; " + other + " sends \"Call me when you can\"");
        // Pausing and stopping the shown screen puts the app in the background, so the next
        // message is expected as a push and a notification.
        mController.pause().stop();
        StandInServerRule.server().sendMessage(other, conversation.getId(), "Call me when you can");
        // deliver() returns how many pushes were handed to the messaging service; zero means the
        // server queued none for the token.
        System.out.println("=== pushes delivered: " + PushHost.deliver());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits for the notification with id 5695, the id this script reads after the delivery.
        LoginSupport.waitUntil(() -> notifications.getNotification(5695) != null);
        Notification shown = notifications.getNotification(5695);
        System.out.println("=== notification: " + shadowOf(shown).getContentTitle() + ": " + shadowOf(shown).getContentText());
        // Lists the notification's action buttons by title.
        for (Notification.Action action : shown.actions) {
            System.out.println("    [action] " + action.title);
        }
        // Brings the screen back to the foreground for the steps that follow.
        mController.restart().resume();
    }

    /**
     * The open conversation's composer actions, "Search in conversation": the main screen's message
     * search in it, for start.search.
     */
    private void search(MainActivity main) throws Exception {
        // Opens a bottom-sheet dialog; idling the looper lets it show before it is looked up as
        // the latest dialog.
        main.findViewById(R.id.more).performClick();
        ShadowLooper.idleMainLooper();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        show(sheet, "ComposerActions", ++mStep);
        // The actions are the children of the sheet's first child view; the last one is the search
        // entry.
        ViewGroup actions = (ViewGroup) ((ViewGroup) sheet.findViewById(com.google.android.material.R.id.design_bottom_sheet)).getChildAt(0);
        actions.getChildAt(actions.getChildCount() - 1).performClick();
        // The search action starts an activity intent that the main screen handles as a new
        // intent, so it is handed to the main screen's controller instead of building a new
        // activity.
        mMainController.newIntent(shadowOf(main).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(main, ++mStep);
        EditText input = main.findViewById(R.id.chat_search_input);
        // The field may already hold a prefix, so the printed query is the existing text followed
        // by start.search.
        System.out.println("=== search \"" + input.getText() + SEARCH + "\"");
        input.append(SEARCH);
        // Fires the keyboard's search action, which starts the search as pressing the key would.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Either the result list or the no-results layout shows once the search answered; both
        // count as done.
        LoginSupport.waitUntil(() -> main.findViewById(R.id.chat_search_recyclerview).isShown()
                || main.findViewById(R.id.no_results_layout).isShown());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(main, ++mStep);
        // Closes the search and returns to the conversation.
        main.onBackPressed();
    }

    /**
     * The first group conversation's page (a tap on its title), its add-members action, start.guest
     * typed there and invited as a guest (named start.guestName, default "Gus Green") into the group;
     * ends on the group's chat page.
     */
    private void group(MainActivity main) throws Exception {
        // The container holds the conversation and its profile page; when it is open from an
        // earlier step it is closed first.
        ProfileChatContainer container = main.getProfileChatContainer();
        if (container.getVisibility() == View.VISIBLE) {
            main.onBackPressed();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<FuzeConversation> conversations = FuzeManager.getInstance().getFuzeConversationsManager().getConversations();
        // Precondition: the list must hold a group conversation; with none the loop runs past the
        // end and get() throws.
        int group = 0;
        while (!conversations.get(group).isGroup()) {
            group++;
        }
        ((RecyclerView) main.findViewById(R.id.inbox_list)).findViewHolderForAdapterPosition(group).itemView.performClick();
        // Page 1 is only a GroupProfileFragment once the group conversation is loaded in the
        // container.
        LoginSupport.waitUntil(() -> container.getPage(1) instanceof GroupProfileFragment);
        System.out.println("=== tap the conversation's title");
        // Tapping the toolbar title brings page 1, the group's profile, to the front.
        container.getToolbar().performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(main, ++mStep);
        System.out.println("=== add member " + GUEST);
        RecyclerView cards = (RecyclerView) container.getPage(1).getView();
        // The add-members card is the last one; scrolling makes the card's view exist so
        // members_add can be found below.
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(main, ++mStep);
        cards.findViewById(R.id.members_add).performClick();
        // The add-members screen is started for a result; it is built directly from that intent,
        // so its result is not passed back.
        Activity add = Robolectric.buildActivity(AddMembersFragment.AddMembersActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) add.findViewById(R.id.toolbar_search_view)).setText(GUEST);
        RecyclerView results = add.findViewById(R.id.search_results);
        // The search results fill in asynchronously after the text change.
        LoginSupport.waitUntil(() -> results.getAdapter().getItemCount() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(add, ++mStep);
        // The first result is the typed address itself, which starts the guest invite screen.
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity invite = Robolectric.buildActivity(InviteGuestActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        // Split once at the first space: "Gus Green" gives first "Gus" and last "Green"; a single
        // word leaves the last name empty.
        String[] name = System.getProperty("start.guestName", "Gus Green").split(" ", 2);
        ((EditText) invite.findViewById(R.id.invite_guest_first_name)).setText(name[0]);
        ((EditText) invite.findViewById(R.id.invite_guest_last_name)).setText(name.length > 1 ? name[1] : "");
        show(invite, ++mStep);
        invite.findViewById(R.id.invite_guest_send).performClick();
        // The invite screen finishes once its send has been answered.
        LoginSupport.waitUntil(invite::isFinishing);
        List<com.google.gson.JsonObject> invites = StandInServerRule.server().invites();
        // The newest recorded invite is the one just sent.
        System.out.println("=== the invite service recorded: " + invites.get(invites.size() - 1));
        FuzeConversation shown = FuzeManager.getInstance().getFuzeConversationsManager().getConversationById(container.getConversationId());
        // The group counts as updated once its participant ids hold the invite's entityId.
        LoginSupport.waitUntil(() -> shown.getParticipantsIds().contains(invites.get(invites.size() - 1).get("entityId").getAsString()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(main, ++mStep);
        // Leaves the group page; contacts() relies on one more back press to reach the inbox.
        main.onBackPressed();
    }

    /**
     * A contact's profile from a one-to-one conversation (a tap on its title); then start.contact typed
     * on the dial pad and added as a new contact (start.contactName, default "Ola Dialer"), whose profile
     * the main screen opens after the editor.
     */
    private void contacts(MainActivity main) throws Exception {
        ProfileChatContainer container = main.getProfileChatContainer();
        // Closes the conversation left open by chat() or group().
        main.onBackPressed();
        List<FuzeConversation> conversations = FuzeManager.getInstance().getFuzeConversationsManager().getConversations();
        int oneToOne = 0;
        // Precondition: the list must hold a one-to-one conversation; with none the loop runs past
        // the end and throws.
        while (conversations.get(oneToOne).isGroup()) {
            oneToOne++;
        }
        RecyclerView list = main.findViewById(R.id.inbox_list);
        show(main, ++mStep);
        list.findViewHolderForAdapterPosition(oneToOne).itemView.performClick();
        // Page 1 exists once the conversation is open in the container.
        LoginSupport.waitUntil(() -> container.getPage(1) != null);
        System.out.println("=== tap the conversation's title");
        container.getToolbar().performClick();
        // The contact's phones load after the profile page appears; the screenshot waits for both.
        LoginSupport.waitUntil(() -> ((ProfileFragment) container.getPage(1)).getProfileContact() != null
                && !((ProfileFragment) container.getPage(1)).getProfileContact().getPhones().isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(main, ++mStep);
        // Two back presses: the first leaves the profile page, the second the conversation.
        main.onBackPressed();
        main.onBackPressed();

        Application app = RuntimeEnvironment.getApplication();
        main.findViewById(R.id.navigation_dialer).performClick();
        ViewGroup keys = main.findViewById(R.id.dialpad_keys);
        // A leading "+" long-presses the key at index 10, which in the key order below is the 0
        // key.
        if (CONTACT.startsWith("+")) {
            keys.getChildAt(10).performLongClick();
        }
        // Only digits, "*" and "#" are tapped; "+1 555-0100" gives the long press, then keys for
        // "15550100".
        for (char key : CONTACT.replaceAll("[^0-9*#]", "").toCharArray()) {
            // The string gives the child index of each key: '1' is child 0, '*' child 9, '0' child
            // 10, '#' child 11.
            keys.getChildAt("123456789*0#".indexOf(key)).performClick();
        }
        main.findViewById(R.id.dialpad_add_contact).performClick();
        // The editor is started for a result; it is built here and its result is passed back by
        // hand below.
        ShadowActivity.IntentForResult adding = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<ManageContactActivity> editor = Robolectric.buildActivity(ManageContactActivity.class, adding.intent).setup();
        String[] name = System.getProperty("start.contactName", "Ola Dialer").split(" ", 2);
        ((EditText) editor.get().findViewById(R.id.contact_first_name_text)).setText(name[0]);
        ((EditText) editor.get().findViewById(R.id.contact_last_name_text)).setText(name.length > 1 ? name[1] : "");
        show(editor.get(), ++mStep);
        // The menu item with id manage saves the contact.
        shadowOf(editor.get()).clickMenuItem(R.id.manage);
        LoginSupport.waitUntil(editor.get()::isFinishing);
        // Hands the editor's result code and data to the main screen, as Android would on return;
        // the main screen then starts the new contact's profile.
        shadowOf(main).callOnActivityResult(adding.requestCode, shadowOf(editor.get()).getResultCode(), shadowOf(editor.get()).getResultIntent());
        // Taken from the application's started activities, as it is started outside any activity
        // built here.
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, nextStarted(app)).setup().get();
        // The name fills in once the profile's contact is loaded.
        LoginSupport.waitUntil(() -> ((TextView) profile.findViewById(R.id.profile_name)).getText().length() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(profile, ++mStep);
    }

    /** In the mdm flavour, for a user with Intune: the enrollment the main screen started. */
    private static void intune() {
        // Both checks are needed: outside the mdm flavour, or for an account whose config does not
        // enable Intune, no enrollment is started.
        if (FlavorUtils.isMDM() && SettingManager.getInstance().getCitadelAccountConfig().isMdmIntuneEnabled()) {
            MAMEnrollmentManager enrollment = MAMComponents.get(MAMEnrollmentManager.class);
            String user = AccountHelper.getInstance().getUsername();
            // The status is null until the enrollment manager has registered the account.
            LoginSupport.waitUntil(() -> enrollment.getRegisteredAccountStatus(user) != null);
            System.out.println("=== Intune: " + user + " " + enrollment.getRegisteredAccountStatus(user) + "; "
                    + MAMPolicyManager.getPolicy());
        }
    }

    /**
     * Opens the settings from the drawer and shows the default country and the labs switches; with start.shake,
     * turns shake to send logs on, starts the app again, shakes the phone and answers the dialog with OK.
     */
    private void settings(MainActivity main) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("=== drawer: " + main.getString(R.string.drawer_settings));
        ((NavigationView) main.findViewById(R.id.main_nav_view)).getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        // The main screen leaves the foreground before the settings screen comes up.
        mController.pause().stop();
        mController = Robolectric.buildActivity(DualPaneSettingsActivity.class, nextStarted(app)).setup();
        DualPaneSettingsActivity settings = (DualPaneSettingsActivity) mController.get();
        // The master list is the fragment tagged MASTER_FRAGMENT in the dual-pane screen.
        MasterSettingsFragment master = (MasterSettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("MASTER_FRAGMENT");
        // One screenshot per preference: the default country, the shake-to-send-logs switch and
        // the one keyed enable911DLRGPS.
        for (String key : new String[] {settings.getString(R.string.settings_key_default_country), "pref_shaker_logs", "enable911DLRGPS"}) {
            master.scrollToPreference(master.findPreference(key));
            // Lets the scroll settle before the screenshot.
            ShadowLooper.idleMainLooper();
            show(settings, ++mStep);
        }
        if (!SHAKE) {
            return;
        }
        System.out.println("=== tap " + settings.getString(R.string.labs_shaker_logs) + "; the app starts again; the phone is shaken");
        // Turns the shake switch on; the app only acts on it after the application start that
        // follows.
        master.findPreference("pref_shaker_logs").performClick();
        ((FuzeApplication) app).onMAMCreate();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer must exist before run() so the listeners registered while the screens
        // start find one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        run();
        // One strong reading, sent to every registered listener, counts as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {20f, 15f, 9.81f}).build());
        ShadowLooper.idleMainLooper();
        // The shake shows an AlertDialog; idling above lets it appear before it is read.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        show(dialog.getWindow().getDecorView(), "ShakeDialog", ++mStep);
        // OK starts a chooser intent whose inner send intent carries the logs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent chooser = nextStarted(app);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The attachments are the stream uris of the inner send intent.
        ArrayList<android.net.Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        System.out.println("=== chooser \"" + chooser.getStringExtra(Intent.EXTRA_TITLE) + "\": " + send.getStringExtra(Intent.EXTRA_SUBJECT)
                + ", to " + String.join(", ", send.getStringArrayExtra(Intent.EXTRA_EMAIL)) + ", files " + files);
    }

    /** The mobile backend's LOGOUT command reaches the central service; the app wipes its data and opens the login. */
    private void backendLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("=== the mobile backend logs " + AccountHelper.getInstance().getUsername() + " out");
        // Builds the central service with the logout action and gives it one start command with
        // start id 1.
        Robolectric.buildService(FuzeCentralService.class,
                new Intent(FuzeCentralService.ACTION_MOBILE_BACKEND_LOGOUT)).create().startCommand(0, 1);
        // The logout may start other activities first; the loop skips them until the splash screen
        // is found.
        Intent splash = nextStarted(app);
        while (!SplashScreenActivity.class.getName().equals(splash.getComponent().getClassName())) {
            splash = nextStarted(app);
        }
        mController.pause().stop();
        // The shown screen is replaced by the splash, built from the found intent.
        mController = Robolectric.buildActivity(SplashScreenActivity.class, splash).setup();
        show(mController.get(), ++mStep);
        // Advances the clock by the splash's own delay, so the activity it starts after that delay
        // is started now.
        ShadowLooper.idleMainLooper(SplashScreenActivity.SPLASH_DELAY, TimeUnit.MILLISECONDS);
        Intent wizard = shadowOf(mController.get()).getNextStartedActivity();
        mController.pause().stop();
        mController = Robolectric.buildActivity(WelcomeWizardActivity.class, wizard).setup();
        show(mController.get(), ++mStep);
        // Prints the account left after the wipe.
        System.out.println("=== signed-in account: " + AccountHelper.getInstance().getAccount());
    }

    /** Follows the screens from the launcher; returns the main screen if one showed, else the last screen. */
    private Activity run() throws Exception {
        // A second call (the restart, or the shake step) first sends the last shown screen to the
        // background.
        if (mController != null) {
            mController.pause().stop();
        }
        // Built with no intent, as the launcher starts it.
        mController = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Activity current = mController.get();
        MainActivity main = null;
        ActivityController<? extends Activity> mainController = null;
        show(current, ++mStep);
        // At most ten screens are followed, so a loop of activities starting each other ends.
        for (int i = 0; i < 10; i++) {
            // Two seconds of clock let delayed starts (such as the splash's) happen before the
            // next intent is read.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // The wizard is driven to its end only with an account; without one the run stops at
            // the login page.
            if (ACCOUNT != null && current instanceof WelcomeWizardActivity) {
                onboard((WelcomeWizardActivity) current);
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            // No started activity, or an implicit intent with no component, ends the walk at the
            // current screen.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // Only activities of this app can be built; another app's class name throws
            // ClassNotFoundException out of run().
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> previous = mController;
            try {
                // The screen left behind goes to the background, as on a device.
                mController.pause().stop();
                mController = Robolectric.buildActivity(type, next).setup();
                current = mController.get();
            } catch (Throwable e) {
                System.out.println("=== " + type.getSimpleName() + " failed to start:");
                e.printStackTrace(System.out);
                break;
            }
            // Half a second lets the new screen load before its screenshot.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            show(current, ++mStep);
            // The permission screen is shown, answered and destroyed; the walk then goes on from
            // the screen below it.
            if (current instanceof DexterActivity) {
                // Once answered, the permission screen closes and the one below comes back.
                allow((DexterActivity) current);
                mController.pause().stop().destroy();
                // The previous screen was only stopped, so restart and resume bring it back.
                mController = previous.restart().resume();
                current = mController.get();
            }
            // Remembers the last main screen reached, even when more screens follow it.
            if (current instanceof MainActivity) {
                main = (MainActivity) current;
                mainController = mController;
            }
        }
        // Null when no main screen was reached; calls() and search() need it.
        mMainController = mainController;
        return main != null ? main : current;
    }

    /** The user allows what the system permission dialog asks for. */
    private static void allow(DexterActivity dialog) {
        // Null when the screen asked for nothing; then the result is not sent.
        ShadowActivity.PermissionsRequest request = shadowOf(dialog).getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // PERMISSION_GRANTED is 0, so a new all-zero array reports every asked permission as
            // granted.
            int[] granted = new int[request.requestedPermissions.length];
            dialog.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    /**
     * Taps the meetings tab; with start.join, the join of the listed meeting with that id, then the
     * audio screen's join (the user allowing the camera and microphone, on Wi-Fi), and shows the
     * meeting with its roster open.
     */
    private void meetings(MainActivity main) throws Exception {
        // The list fills from the server; the wait below ends once it has items and no empty-list
        // header.
        main.findViewById(R.id.navigation_meetings).performClick();
        RecyclerView list = main.findViewById(R.id.meetings_list);
        LoginSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.findViewById(R.id.header_no_data) == null);
        show(main, ++mStep);
        if (JOIN == null) {
            return;
        }
        // Only the rows laid out on screen are searched; every matching row's join is tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView time = list.getChildAt(i).findViewById(R.id.meeting_list_time);
            if (time != null && time.getText().toString().endsWith(JOIN)) {
                list.getChildAt(i).findViewById(R.id.meeting_list_join).performClick();
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the join finds the permissions given and does not wait for the
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACTIVITY_RECOGNITION);
        // Reports an active Wi-Fi connection, as the audio screen's join expects.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The audio mode screen is started from outside the built activities, so it is read from
        // the application.
        Activity audio = Robolectric.buildActivity(MeetingAudioModeActivity.class, nextStarted(app)).setup().get();
        show(audio, ++mStep);
        audio.findViewById(R.id.join_meeting_button).performClick();
        Intent next = nextStarted(app);
        // When the permission screen comes first, it is built so it can answer, and the meeting's
        // intent follows it.
        if (DexterActivity.class.getName().equals(next.getComponent().getClassName())) {
            Robolectric.buildActivity(DexterActivity.class, next).setup();
            next = nextStarted(app);
        }
        MeetingsActivity meeting = Robolectric.buildActivity(MeetingsActivity.class, next).setup().get();
        // The video button is enabled once the meeting is joined.
        LoginSupport.waitUntil(() -> meeting.findViewById(R.id.video_button).isEnabled());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        show(meeting, ++mStep);
        // Opens the roster for the last screenshot.
        meeting.findViewById(R.id.participants_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(meeting, ++mStep);
    }

    /**
     * After the account sync (the call history, voicemails): start.dial calls a number from the dial pad and hangs up;
     * start.ring lets a number call the user (with start.monitor, a supervisor's monitoring call of that call id), who answers (the caller then hangs up) or declines
     * (start.answer=decline). After an answered call the rating asked for is shown, and given with
     * start.rate. Then (as with start.tab=calls alone) the calls tab is shown.
     */
    private void calls(MainActivity main) throws Exception {
        // With none of the three options, the step is skipped entirely.
        if (!"calls".equals(TAB) && DIAL == null && RING == null) {
            return;
        }
        // Another screen may have been shown after the main one (in run(), settings or a
        // permission screen), so the main screen is brought back to the front.
        if (mController != mMainController) {
            // The screen on top (the permission dialog) has finished: the main screen is in front again.
            mController.pause().stop();
            mController = mMainController.start().resume();
        }
        System.out.println("=== the sync framework runs the account sync the app requested (SyncHost)");
        // Loads the call history and voicemails the calls tab shows.
        SyncHost.sync(AccountHelper.getInstance().getAccount());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO);
        // Drops intents started earlier, so nextStarted() below returns only activities started by
        // these calls.
        shadowOf(app).clearNextStartedActivities();
        if (DIAL != null) {
            main.findViewById(R.id.navigation_dialer).performClick();
            ViewGroup keys = main.findViewById(R.id.dialpad_keys);
            // Precondition: start.dial may hold only the twelve key characters; any other gives
            // index -1 and no key view.
            for (char key : DIAL.toCharArray()) {
                keys.getChildAt("123456789*0#".indexOf(key)).performClick();
            }
            show(main, ++mStep);
            main.findViewById(R.id.dialpad_call).performClick();
            // The call screen is started outside the built activities, so its intent is read from
            // the application.
            Activity call = Robolectric.buildActivity(CallActivity.class, nextStarted(app)).setup().get();
            // The call counts as connected once its duration is shown.
            LoginSupport.waitUntil(() -> call.findViewById(R.id.call_duration).isShown());
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            show(call, ++mStep);
            // After the local hang-up a rating may be asked for, which rate() waits for and shows.
            call.findViewById(R.id.call_hangup).performClick();
            rate(app);
        }
        if (RING != null) {
            // The ripple of the incoming-call screen animates for ever: frames run as the clock moves on.
            ShadowChoreographer.setPaused(true);
            System.out.println("=== " + RING + " calls (SipEngine.ringIncomingCall)");
            // The returned call id is what remoteHangup needs; start.monitor, when set, is passed
            // as the third argument.
            int callId = SipEngine.getInstance().ringIncomingCall(RING, null, System.getProperty("start.monitor"));
            Activity call = Robolectric.buildActivity(CallActivity.class, nextStarted(app)).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            show(call, ++mStep);
            // Anything but "decline" answers, including no start.answer.
            boolean accept = !"decline".equals(System.getProperty("start.answer"));
            ((SeekBar) call.findViewById(R.id.incoming_call_slider_unlock)).setProgress(accept ? 100 : 0);
            if (accept) {
                LoginSupport.waitUntil(() -> call.findViewById(R.id.call_duration).isShown());
                ShadowChoreographer.setPaused(false);
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                show(call, ++mStep);
                System.out.println("=== the caller hangs up (SipEngine.remoteHangup)");
                // The hang-up comes from the caller's side this time.
                SipEngine.getInstance().remoteHangup(callId);
                rate(app);
            }
            // Declined or hung up, the call screen finishes before the frames are unpaused.
            LoginSupport.waitUntil(call::isFinishing);
            ShadowChoreographer.setPaused(false);
        }
        // The calls tab shows the call history, including the calls just made.
        main.findViewById(R.id.navigation_calls).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(main, ++mStep);
    }

    /**
     * Dan video-calls the user in the conversation start.videocall: the ringing notification's
     * tap shows the video call screen, where the user answers (the meeting screen follows) or
     * declines (start.answer=decline). With start.answer=missed the app is in the background and
     * Dan gives up while the screen rings (it closes); the missed-call notice's tap calls back.
     */
    private void videoCall(MainActivity main) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean missed = "missed".equals(System.getProperty("start.answer"));
        // The call arrives over the event stream, so the stream must be up first.
        LoginSupport.waitUntil(() -> FuzeManager.getInstance().getMedusaManager().isConnected());
        if (missed) {
            System.out.println("=== the app goes to the background");
            // In the background the app is expected to post its full-screen notification instead
            // of the foreground one.
            mMainController.pause().stop();
        }
        System.out.println("=== Dan video-calls (StandInServer.videoCall)");
        // The returned meeting id is what endVideoCall needs in the missed case.
        long meetingId = StandInServerRule.server().videoCall("dan@dlr.example", VIDEO_CALL);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // Waits for notification id 9 when the app is in the background and id 8 when in front;
        // the ids are the ones this script reads.
        LoginSupport.waitUntil(() -> notifications.getNotification(missed ? 9 : 8) != null);
        Notification ringing = notifications.getNotification(missed ? 9 : 8);
        System.out.println("=== notification: " + shadowOf(ringing).getContentTitle() + ": " + shadowOf(ringing).getContentText());
        // The screen is built from the intent inside the notification's pending intent: the
        // full-screen one in the background, the content one otherwise.
        Activity screen = Robolectric.buildActivity(VideoCallActivity.class,
                shadowOf(missed ? ringing.fullScreenIntent : ringing.contentIntent).getSavedIntent()).setup().get();
        show(screen, ++mStep);
        if ("decline".equals(System.getProperty("start.answer"))) {
            screen.findViewById(R.id.video_call_decline).performClick();
            // Prints whether notification 8 is still posted after the decline.
            System.out.println("=== declined; ringing: " + (notifications.getNotification(8) != null));
            return;
        }
        // Granted and Wi-Fi set for the meeting that follows an answer or a call-back.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACTIVITY_RECOGNITION);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        if (missed) {
            System.out.println("=== Dan gives up (StandInServer.endVideoCall)");
            StandInServerRule.server().endVideoCall(meetingId);
            // Notification 10 is the one read once the call ended unanswered.
            LoginSupport.waitUntil(() -> notifications.getNotification(10) != null);
            Notification notice = notifications.getNotification(10);
            System.out.println("=== video call screen closed: " + screen.isFinishing() + "; notification: "
                    + shadowOf(notice).getContentTitle() + ": " + shadowOf(notice).getContentText() + "; tapped");
            // The notice's tap starts the video call screen, which calls back and starts the
            // meeting.
            Robolectric.buildActivity(VideoCallActivity.class, shadowOf(notice.contentIntent).getSavedIntent()).setup();
        } else {
            screen.findViewById(R.id.video_call_answer).performClick();
        }
        // Either the answer or the call-back starts the meeting screen, possibly behind the
        // permission screen.
        Intent next = nextStarted(app);
        if (DexterActivity.class.getName().equals(next.getComponent().getClassName())) {
            Robolectric.buildActivity(DexterActivity.class, next).setup();
            next = nextStarted(app);
        }
        MeetingsActivity meeting = Robolectric.buildActivity(MeetingsActivity.class, next).setup().get();
        LoginSupport.waitUntil(() -> meeting.findViewById(R.id.video_button).isEnabled());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        show(meeting, ++mStep);
    }

    /** Shows the rating asked for after a call; with start.rate, taps that star and shows what follows. */
    private void rate(Application app) throws Exception {
        // Blocks up to 15 s for the rating screen; a call after which no rating is asked fails
        // here.
        Activity rating = Robolectric.buildActivity(CallRatingDialogActivity.class, nextStarted(app)).setup().get();
        LoginSupport.waitUntil(() -> rating.findViewById(R.id.rating_dialog_root).isShown());
        show(rating, ++mStep);
        if (RATE != null) {
            RecyclerView stars = rating.findViewById(R.id.unselected_star_rating);
            // Stars are 1-based in start.rate and 0-based in the list: "5" taps position 4; a
            // value outside 1 to the star count finds no holder.
            stars.findViewHolderForAdapterPosition(Integer.parseInt(RATE) - 1).itemView.performClick();
            // Read at once, not waited for: only some ratings start the full-screen screen, and
            // none leaves this step ending after the dialog.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                show(Robolectric.buildActivity(CallRatingFullScreenActivity.class, next).setup().get(), ++mStep);
            }
        }
    }

    private static Intent nextStarted(Application app) {
        // A one-element array lets the lambda store the intent it took, since captured locals must
        // be effectively final.
        Intent[] next = new Intent[1];
        // Each call takes and removes the oldest started intent, so consecutive calls return
        // activities in the order they were started.
        LoginSupport.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps the contact-center tab, then the first queue of the board, which opens the queue's details. */
    private void openContactCenter(MainActivity main, View tab) throws Exception {
        tab.performClick();
        // Both the queues and the agents are filled from the server; the board is shown only when
        // both have rows.
        LoginSupport.waitUntil(() -> {
            RecyclerView queues = main.findViewById(R.id.queues_list);
            RecyclerView agents = main.findViewById(R.id.agents_recyclerview);
            return queues != null && queues.getChildCount() > 0 && agents != null && agents.getChildCount() > 0;
        });
        show(main, ++mStep);
        ((RecyclerView) main.findViewById(R.id.queues_list)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The details' calls list fills in asynchronously.
        LoginSupport.waitUntil(() -> ((RecyclerView) details.findViewById(R.id.calls_list)).getChildCount() > 0);
        show(details, "QueueDetails", ++mStep);
        if (FIND != null) {
            // The details dialog is closed before the toolbar's search action is used.
            ShadowDialog.getLatestDialog().dismiss();
            ((Toolbar) main.findViewById(R.id.coordinator_toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
            // visible() attaches the window, so the search views can be clicked and shown.
            Activity container = Robolectric.buildActivity(SearchableContainerActivity.class, nextStarted(main.getApplication())).setup().visible().get();
            container.findViewById(R.id.search_button).performClick();
            ((EditText) container.findViewById(R.id.search_edit)).setText(FIND);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            show(container, ++mStep);
        }
    }

    /** Types the account and password on the login page, then presses next/skip on each onboarding page. */
    private void onboard(WelcomeWizardActivity wizard) throws Exception {
        // Only the login page needs typing; on another page the loop below starts at once.
        if (wizard.getViewPager().getCurrentItem() == WelcomeWizardActivity.LOGIN_PAGE) {
            ((EditText) wizard.findViewById(R.id.welcome_login_account_name)).setText(ACCOUNT);
            wizard.findViewById(R.id.welcome_login_button).performClick();
            // The first tap checks the account; the password field shows only after that.
            LoginSupport.waitUntil(() -> wizard.findViewById(R.id.welcome_login_password).isShown());
            ((EditText) wizard.findViewById(R.id.welcome_login_password)).setText(PASSWORD);
            show(wizard, ++mStep);
            wizard.findViewById(R.id.welcome_login_button).performClick();
        }
        // The page handled last; each pass waits for a different one, so a page is not tapped
        // twice.
        Object page = null;
        while (!wizard.isFinishing()) {
            Object last = page;
            // Waits for the wizard to finish or for a new visible page, or the busy state (null)
            // that follows a tap.
            LoginSupport.waitUntil(() -> wizard.isFinishing() || visiblePage(wizard) != last);
            page = visiblePage(wizard);
            // A null page is the busy state between pages; the loop goes on waiting.
            if (page == null || wizard.isFinishing()) {
                continue;
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            show(wizard, ++mStep);
            // Only fragments have buttons; the done page's class marker is not tapped, and the
            // loop waits for the wizard to finish.
            if (page instanceof Fragment) {
                View view = ((Fragment) page).getView();
                View next = view.findViewById(R.id.next_button);
                (next != null && next.isEnabled() ? next : view.findViewById(R.id.skip_button)).performClick();
                ShadowLooper.idleMainLooper();
                // A skip that shows an AlertDialog is confirmed with its positive button.
                if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                    // The phone page asks to confirm the skip.
                    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
            }
        }
    }

    /** The onboarding screen shown, the done page's marker, or null while the wizard is busy. */
    private static Object visiblePage(WelcomeWizardActivity wizard) {
        // The done page gives the wizard's class as marker, so it differs from any fragment page.
        if (wizard.getViewPager().getCurrentItem() == WelcomeWizardActivity.LOGIN_DONE_PAGE) {
            return WelcomeWizardActivity.class;
        }
        for (Fragment fragment : wizard.getSupportFragmentManager().getFragments()) {
            // A screen counts only on the onboarding page and only once its view is shown; until
            // then null keeps onboard() waiting.
            if (fragment instanceof WelcomeScreenFragment && wizard.getViewPager().getCurrentItem() == WelcomeWizardActivity.FTUE_PAGE) {
                Fragment screen = fragment.getChildFragmentManager().findFragmentById(R.id.welcome_screen_container);
                return screen != null && screen.getView() != null && screen.getView().isShown() ? screen : null;
            }
        }
        // Any other page, such as the login page while it works, gives null.
        return null;
    }

    /**
     * Names the picture after the activity's class, so step 2 of MainActivity is saved as
     * target/start-2-MainActivity.png.
     */
    static void show(Activity activity, int step) throws Exception {
        show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName(), step);
    }

    /** Prints the texts of a window and saves its picture (the display's size on a tablet, else 320x470). */
    static void show(View root, String name, int step) throws Exception {
        System.out.println("=== screen " + step + ": " + name);
        // A phone-sized 320x470 pixels unless start.tablet is set, when the display's size set by
        // the qualifiers is used.
        int width = TABLET ? root.getResources().getDisplayMetrics().widthPixels : 320;
        int height = TABLET ? root.getResources().getDisplayMetrics().heightPixels : 470;
        // Measuring and laying out at an exact size gives the window that size, even when it is
        // not attached to a real screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // Drawn at full colour with alpha; the native graphics mode set on the class gives real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Printed after the layout, so the visibility checks see the same sizes as the picture.
        printTexts(root);
        File file = new File("target", "start-" + step + "-" + name + ".png");
        // Creates target/ when it is missing; an existing file of the same name is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality of 100 is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    screenshot: " + file.getPath());
    }

    private static void printTexts(View view) {
        // A view not shown or with no on-screen area is skipped with its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so empty fields still show what they ask for.
            CharSequence value = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (value != null && value.length() > 0) {
                System.out.println("    [" + view.getClass().getSimpleName() + "] " + value);
            }
        } else if (view.getContentDescription() != null) {
            System.out.println("    [" + view.getClass().getSimpleName() + "] " + view.getContentDescription());
        }
        // Children are printed in order, so the output follows the layout's order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
