/*
 * Checks that marking an audio message as listened updates the play/stop button at once and the
 * message later. The test logs in against the local chat server and completes sign-in through
 * WelcomeWizardActivity until its pager reaches FTUE_PAGE. It then builds a holder from the
 * chat_audio_item layout and calls markMessageAsListened on a message parsed from JSON. The button
 * state is checked synchronously; the message's listened flag is polled because it flips only
 * after the server round trip.
 */
package com.valrivio.fuzeapp.ui.ngchat.holder;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertFalse;

import android.view.LayoutInflater;

import com.google.gson.Gson;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.ui.ngchat.model.NGChatItem;
import com.valrivio.fuzeapp.ui.ngchat.view.PlayStopButton;
import com.valrivio.fuzeapp.ui.welcome.WelcomeWizardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Playing an unlistened audio message (its row's layout) marks it listened: the button at once, the message once the chat service has tagged it. */
@RunWith(RobolectricTestRunner.class)
public class AudioMessageViewHolderTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void markAsListenedTagsTheMessageOnTheServer() throws Exception {
        Data data = login("alice@acme.example", "alice-pass-1");
        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        // onPasswordInsert with the token returned by login drives the wizard's sign-in. Waiting
        // for FTUE_PAGE ensures that sign-in has finished before the holder is used.
        wizard.onPasswordInsert(data.getGrant().getToken(), data);
        waitUntil(() -> wizard.getViewPager().getCurrentItem() == WelcomeWizardActivity.FTUE_PAGE);

        NGChatItem<Object> item = new NGChatItem<>();
        item.setMessage(new Gson().fromJson("{\"id\": \"m-3\", \"conversationId\": \"c-1\", \"kind\": \"upload\"}",
                Message.class));
        AudioMessageViewHolder holder = new AudioMessageViewHolder(
                LayoutInflater.from(wizard).inflate(R.layout.chat_audio_item, null), wizard);
        PlayStopButton button = holder.itemView.findViewById(R.id.play_stop_button);
        // The button starts as not listened, so the activated check after the call shows a change
        // made by markMessageAsListened itself.
        button.setListened(false);

        holder.markMessageAsListened(item);

        assertFalse(button.isActivated());
        waitUntil(() -> item.getMessage().isListened());
    }
}
