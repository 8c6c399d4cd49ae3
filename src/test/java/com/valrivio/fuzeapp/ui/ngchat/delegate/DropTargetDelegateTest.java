/*
 * Runs drag-and-drop against a conversation screen opened in ProfileActivity, with the local chat
 * server from StandInServerRule. Drag events go to the parent of sliding_layout in this order:
 * started shows drop_overlay, a text drop fills the message input, a URI drop sends the registered
 * file, and ended hides the overlay. Results are polled on the conversation's last message and on
 * the upload notification text. A second case uploads a file for a conversation the server does
 * not know and waits for the failure count in that text.
 */
package com.valrivio.fuzeapp.ui.ngchat.delegate;

import static com.valrivio.fuzeapp.LoginSupport.signIn;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.domain.model.chat.conversation.Conversation;
import com.valrivio.fuzeapp.ui.ngchat.NGSendMessageController;
import com.valrivio.fuzeapp.ui.ngchat.upload.UploadFileController;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.profile.view.ProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Dropping onto a conversation shows its drop area, puts dropped text in the composer and sends
 * dropped files, with the upload notification telling how it went (also when an upload fails).
 */
@RunWith(RobolectricTestRunner.class)
public class DropTargetDelegateTest {

    /**
     * Started once for the whole class rather than before each case.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void droppedTextGoesToTheComposerAndDroppedFilesAreSent() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
        ProfileActivity chat = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("profile.conversation", "c-1")).setup().get();
        // Events are dispatched to the parent of sliding_layout, so dispatch walks down from that
        // container instead of targeting drop_overlay directly.
        View screen = (View) chat.findViewById(R.id.sliding_layout).getParent();
        View dropArea = chat.findViewById(R.id.drop_overlay);
        // Registering an input stream on the shadow content resolver makes the content URI
        // readable without a real provider. Opening it yields these 17 UTF-8 bytes.
        Uri uri = Uri.parse("content://com.example.files/report.txt");
        shadowOf(chat.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream("quarterly numbers".getBytes(StandardCharsets.UTF_8)));

        screen.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
        assertEquals(View.VISIBLE, dropArea.getVisibility());
        // Both drops share a text/plain description; only the item differs. A string item is
        // expected to land in the composer, and a URI item is expected to be uploaded.
        ClipDescription description = new ClipDescription("drop", new String[] {"text/plain"});
        screen.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setClipData(new ClipData(description, new ClipData.Item("see attached"))).build());
        screen.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setClipData(new ClipData(description, new ClipData.Item(uri))).build());
        screen.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
        assertEquals(View.GONE, dropArea.getVisibility());
        assertEquals("see attached", ((EditText) chat.findViewById(R.id.messageInputText)).getText().toString());

        // Sending is asynchronous, so waitUntil first polls until the last message is an upload
        // authored by the signed-in user's entity id. It then polls until the notification reports
        // completion.
        FuzeConversation conversation = FuzeManager.getInstance().getFuzeConversationsManager().getConversationById("c-1");
        waitUntil(() -> NGChatUtil.isKindUpload(conversation.getConversation().getLastMessage().getKind())
                && NGChatUtil.isNGUserEntityId(conversation.getConversation().getLastMessage().getAuthorId()));
        waitUntil(() -> "Upload complete".contentEquals(uploadNotificationText(chat)));
    }

    @Test
    public void aRefusedUploadIsCountedAsFailed() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
        // A five-byte temp file is uploaded directly through UploadFileController, without any
        // drag events.
        File file = File.createTempFile("notes", ".txt");
        Files.write(file.toPath(), "draft".getBytes(StandardCharsets.UTF_8));
        // The master conversation is parsed from JSON carrying only an id the server has no record
        // of. The upload is therefore expected to be refused and counted as failed.
        NGSendMessageController.getInstance().setMasterConversation(
                new FuzeConversation(new Gson().fromJson("{\"id\": \"c-unknown\"}", Conversation.class)));

        new UploadFileController().uploadFiles(Collections.singletonList(file));

        waitUntil(() -> "Upload complete, 1 failed".contentEquals(uploadNotificationText(
                org.robolectric.RuntimeEnvironment.getApplication())));
    }

    /**
     * Reads the content text of the notification posted under id 9826 through the shadow
     * NotificationManager. Until it is posted this returns an empty string rather than null, so
     * the waitUntil comparisons simply keep polling.
     */
    private static CharSequence uploadNotificationText(Context context) {
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(9826);
        return shown == null ? "" : shadowOf(shown).getContentText();
    }
}
