/*
 * Exercises ReactionUtils against the local chat server in three cases: adding and removing the
 * user's own reaction, the cap that refuses an add at 99 reactors, and how a full recent-emoji
 * list evicts an entry. Local message state is asserted right after each react call. Server state
 * is polled with thumbsUpCount, which uses a second account's token. Sign-in through
 * WelcomeWizardActivity must finish before react is called.
 */
package com.valrivio.fuzeapp.ui.ngchat.reactions;

import static com.valrivio.fuzeapp.LoginSupport.login;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valrivio.fuzeapp.FuzeScope;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.domain.model.chat.message.Entity;
import com.valrivio.fuzeapp.domain.model.chat.message.Message;
import com.valrivio.fuzeapp.domain.model.chat.message.Reaction;
import com.valrivio.fuzeapp.domain.model.chat.request.Operation;
import com.valrivio.fuzeapp.domain.model.warden.Data;
import com.valrivio.fuzeapp.ui.ngchat.model.NGChatItem;
import com.valrivio.fuzeapp.ui.ngchat.reactions.models.ReactionEmoji;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.welcome.WelcomeWizardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The signed-in user adds and removes an emoji reaction on a message; the chat service keeps who reacted. */
@RunWith(RobolectricTestRunner.class)
public class ReactionUtilsTest {

    private static final String THUMBS_UP = "\uD83D\uDC4D";

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void addThenRemoveOwnReactionUpdatesMessageAndServer() throws Exception {
        signIn();
        // A second account's token, used only by thumbsUpCount. That helper also adds this
        // account's own reaction each time it reads the count.
        String other = login("dan@dlr.example", "dan-pass-2").getGrant().getToken();
        NGChatItem<Object> item = itemOf("{\"id\": \"m-1\", \"conversationId\": \"c-1\"}");
        Message message = item.getMessage();

        // The Reaction starts with an empty entity list. react is expected to put the user's
        // entity id in it and attach it to the message at once, before any server reply.
        ReactionUtils.INSTANCE.react(null, Operation.add, new Reaction(THUMBS_UP, new ArrayList<>()), item, "message");

        assertEquals(1, message.getReactions().size());
        Reaction added = message.getReactions().get(0);
        assertEquals(NGChatUtil.getNGUserEntityId(), added.getEntities().get(0).getEntityId());
        // Another user's reaction with the same emoji counts both once the app's request has arrived.
        waitUntil(() -> thumbsUpCount(other, "m-1") == 2);

        // Removing reuses the Reaction object react attached to the message. Afterwards the
        // message has no reactions locally, and the server count should fall back to 1, the other
        // account's reaction.
        ReactionUtils.INSTANCE.react(null, Operation.remove, added, item, "message");

        assertTrue(message.getReactions().isEmpty());
        waitUntil(() -> thumbsUpCount(other, "m-1") == 1);
    }

    @Test
    public void addingIsRefusedAtNinetyNineButRemovingStillWorks() throws Exception {
        signIn();
        // 98 other entities plus the user's own make 99, so the user has already reacted and the
        // reaction sits at the cap.
        ArrayList<Entity> entities = new ArrayList<>();
        for (int i = 0; i < 98; i++) {
            entities.add(new Entity("u-" + i, "acme"));
        }
        entities.add(new Entity(NGChatUtil.getNGUserEntityId(), "acme"));
        Reaction full = new Reaction(THUMBS_UP, entities);
        NGChatItem<Object> item = itemOf("{\"id\": \"m-2\", \"conversationId\": \"c-1\"}");
        item.getMessage().getReactions().add(full);

        // An add at 99 is refused: the count stays 99 instead of reaching 100.
        ReactionUtils.INSTANCE.react(null, Operation.add, full, item, "message");
        assertEquals(99, full.getCount());

        // Remove still works at the cap and takes the user's entity out, 99 to 98. With 98 others
        // left, the reaction stays on the message, so the list still has one entry.
        ReactionUtils.INSTANCE.react(null, Operation.remove, full, item, "message");
        assertEquals(98, full.getCount());
        assertEquals(1, item.getMessage().getReactions().size());
    }

    @Test
    public void aFullRecentsListDropsTheLeastUsedOfTheStaleOnes() {
        // now is 30 days in ms. The first two emojis were last used 8 and 9 days before it, the
        // third one second before it.
        long now = TimeUnit.DAYS.toMillis(30);
        ReactionEmoji stale = emoji("a", 5, now - TimeUnit.DAYS.toMillis(8));
        ReactionEmoji staleRare = emoji("b", 1, now - TimeUnit.DAYS.toMillis(9));
        ReactionEmoji freshRare = emoji("c", 1, now - 1000);
        ArrayList<ReactionEmoji> recents = new ArrayList<>(Arrays.asList(stale, staleRare, freshRare));

        // recents is already at the limit of 3, so adding d evicts one entry. The test expects b
        // to go: it has frequency 1 and was last used 9 days ago. a is kept for its frequency of
        // 5, and c for its recent use despite frequency 1. d is appended at the end.
        ReactionUtils.INSTANCE.computeFrequentlyUsed(new ReactionEmoji("d"), recents, now, 3);

        assertEquals(Arrays.asList(stale, freshRare, new ReactionEmoji("d")), recents);
    }

    private static ReactionEmoji emoji(String unicode, int frequency, long lastUse) {
        ReactionEmoji emoji = new ReactionEmoji(unicode);
        emoji.setFrequency(frequency);
        emoji.setLastUseTimestamp(lastUse);
        return emoji;
    }

    /**
     * Logs in, feeds the token to WelcomeWizardActivity and waits for FTUE_PAGE, so the app's
     * session is ready before react sends requests.
     */
    private static void signIn() throws Exception {
        Data data = login("alice@acme.example", "alice-pass-1");
        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        wizard.onPasswordInsert(data.getGrant().getToken(), data);
        waitUntil(() -> wizard.getViewPager().getCurrentItem() == WelcomeWizardActivity.FTUE_PAGE);
    }

    private static NGChatItem<Object> itemOf(String json) {
        NGChatItem<Object> item = new NGChatItem<>();
        item.setMessage(new Gson().fromJson(json, Message.class));
        return item;
    }

    /** Adds the other user's thumbs-up (idempotent) and returns how many people the server counts on it. */
    private static int thumbsUpCount(String token, String messageId) {
        // Each poll sends the same add for the other account. The count it reads is therefore that
        // account's reaction plus the app user's when present: 2 after the add, 1 after the
        // remove.
        Request request = new Request.Builder()
                .url(FuzeScope.CHAT_URL + "conversations/c-1/messages/" + messageId + "/reactions")
                .header("Authorization", "Bearer " + token)
                .patch(RequestBody.create("{\"alias\": \"thumbsup\", \"operation\": \"add\"}",
                        MediaType.get("application/json")))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Walks data.reactions in the response body and returns the count of the entry whose
            // alias is thumbsup, or 0 when none matches. try-with-resources closes the response
            // after the body is read.
            for (JsonElement reaction : JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonArray("reactions")) {
                if ("thumbsup".equals(reaction.getAsJsonObject().get("alias").getAsString())) {
                    return reaction.getAsJsonObject().get("count").getAsInt();
                }
            }
            return 0;
        } catch (java.io.IOException e) {
            // A network failure is rethrown unchecked as an AssertionError, so callers need not
            // declare IOException and the test fails on it.
            throw new AssertionError(e);
        }
    }
}
