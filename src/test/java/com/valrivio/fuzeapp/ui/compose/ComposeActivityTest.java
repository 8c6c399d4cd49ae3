/*
 * Drives the compose screen against the server started once per class. It signs in, builds the
 * activity from the compose intent, and checks that sending with no recipient only sets an error
 * on the recipients field. It then fills in a recipient and a text and sends. Once the activity
 * finishes, the test resolves the "profile.conversation" extra of the next started activity
 * through the conversations manager. It polls until that conversation's last message carries the
 * typed text.
 */
package com.valrivio.fuzeapp.ui.compose;

import static com.valrivio.fuzeapp.LoginSupport.signIn;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.util.IntentUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new message to someone without a conversation makes one on the chat service, sends the text to it and opens it. */
@RunWith(RobolectricTestRunner.class)
public class ComposeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class, so every test shares the same server state.
        StandInServerRule.start();
    }

    @Test
    public void sendingToANewRecipientStartsAConversationAndOpensIt() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class,
                IntentUtils.buildIntentComposeMessageView(FuzeApplication.getContext())).setup().get();

        // With the recipients field still empty, the only outcome checked is the error set on that
        // field.
        compose.findViewById(R.id.compose_send).performClick();
        assertNotNull(((EditText) compose.findViewById(R.id.compose_recipients)).getError());

        ((EditText) compose.findViewById(R.id.compose_recipients)).setText("nora@noprov.example");
        ((EditText) compose.findViewById(R.id.compose_message)).setText("Hi Nora");
        compose.findViewById(R.id.compose_send).performClick();
        // Waiting for the activity to finish gives the send path time to start the next activity,
        // whose intent is read right after.
        waitUntil(compose::isFinishing);

        Intent opened = shadowOf(compose).getNextStartedActivity();
        FuzeConversation conversation = FuzeManager.getInstance().getFuzeConversationsManager()
                .getConversationById(opened.getStringExtra("profile.conversation"));
        // The conversation must be one-to-one, with the expected participant id.
        assertEquals("user:100004", conversation.getOneToOneParticipant());
        // The message can reach the conversation after it has opened, so the content is polled
        // rather than asserted once.
        waitUntil(() -> conversation.getConversation().getLastMessage() != null
                && "Hi Nora".equals(conversation.getConversation().getLastMessage().getContent()));
    }
}
