/*
 * Checks incoming chat messages in two app states. The server's sendMessage posts as another user,
 * and PushHost hands queued pushes to the app. While MainActivity runs, a message updates the
 * conversation over the event stream. Once the activity is paused and stopped, a message comes as
 * a push and shows notification 5695. Its first action replies through RemoteInput and its second
 * mutes the conversation. The second test checks that a sender missing from the stored contacts is
 * titled by the directory name, both in the inbox list and in the notification.
 */
package com.valrivio.fuzeapp.communication.push;

import static com.valrivio.fuzeapp.LoginSupport.signIn;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.RemoteInput;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.PushHost;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.ui.main.MainActivity;
import com.valrivio.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Another user's message reaches the app through the event stream while it runs, and, with the app
 * in the background, through a push whose notification answers and mutes the conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class FuzeMessagingServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void messagesArriveLiveAndInTheBackgroundAsANotificationThatRepliesAndMutes() throws Exception {
        StandInServer server = StandInServerRule.server();
        signIn("alice@acme.example", "alice-pass-1");
        PushHost.register();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The test polls this conversation's last message to see each delivery.
        FuzeConversation group = FuzeManager.getInstance().getFuzeConversationsManager().getConversationById("c-2");

        server.sendMessage("dan@dlr.example", "c-2", "Live over the stream");
        waitUntil(() -> "Live over the stream".equals(group.getConversation().getLastMessage().getContent()));
        // Hands over any push queued for the live message before the app goes to the background.
        PushHost.deliver();

        // Pausing and stopping the activity puts the app in the background, where a message has to
        // appear as a notification.
        main.pause().stop();
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                FuzeApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE));
        server.sendMessage("dan@dlr.example", "c-2", "Are you there?");
        assertEquals(1, PushHost.deliver());
        waitUntil(() -> notifications.getNotification(5695) != null);
        Notification shown = notifications.getNotification(5695);
        assertEquals("Field team", shadowOf(shown).getContentTitle().toString());

        // The reply action reads a RemoteInput result under the key conversation.reply. The test
        // fills the intent the way the system would and sends the pending intent with it.
        Notification.Action reply = shown.actions[0];
        Intent answer = new Intent();
        Bundle results = new Bundle();
        results.putCharSequence("conversation.reply", "On my way");
        RemoteInput.addResultsToIntent(new RemoteInput[] {new RemoteInput.Builder("conversation.reply").build()}, answer, results);
        reply.actionIntent.send(FuzeApplication.getContext(), 0, answer);
        waitUntil(() -> "On my way".equals(group.getConversation().getLastMessage().getContent()));

        shown.actions[1].actionIntent.send();
        // Once the chat service has the mute, a new message brings no push.
        waitUntil(() -> {
            // Each poll sends a fresh message, because the mute reaches the chat service
            // asynchronously. The loop ends when a message brings no push.
            server.sendMessage("dan@dlr.example", "c-2", "Muted now?");
            return PushHost.deliver() == 0;
        });
    }

    /** Alice is none of Dan's stored contacts: her directory name titles their conversation on Recents and its notification. */
    @Test
    public void aColleagueShowsByTheDirectorysName() throws Exception {
        signIn("dan@dlr.example", "dan-pass-2");
        PushHost.register();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = main.get().findViewById(R.id.inbox_list);
        // Each poll measures and lays out the list at 320 by 2000 pixels so its adapter binds
        // rows, and it stops once two rows are present.
        waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 2000);
            return list.getChildCount() == 2;
        });
        // The second row is the conversation with the colleague who is not a stored contact.
        assertEquals("Alice Archer", ((TextView) list.getChildAt(1).findViewById(R.id.title_textview)).getText().toString());

        // Backgrounding the app again makes the next message arrive as notification 5695, whose
        // title must also be the directory name.
        main.pause().stop();
        StandInServerRule.server().sendMessage("alice@acme.example", "c-1", "Back at 3?");
        PushHost.deliver();
        ShadowNotificationManager notifications = shadowOf(FuzeApplication.getContext().getSystemService(NotificationManager.class));
        waitUntil(() -> notifications.getNotification(5695) != null);
        assertEquals("Alice Archer", shadowOf(notifications.getNotification(5695)).getContentTitle().toString());
    }
}
