/*
 * Handles actions fired from message notifications: dismissal, muting a conversation and inline
 * replies. onMAMReceive branches on the intent action. Dismissal and mute clear
 * FireMessagesNotification.isVisible, mute also mutes the conversation named by CONVERSATION_ID,
 * and direct reply sends the RemoteInput text to that conversation. Mute and reply then cancel the
 * notification whose id came in NOTIFICATION_ID, and they skip the cancel when the id is missing
 * or not positive. Any other action is only logged.
 */
package com.valrivio.fuzeapp.statusreporting;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.RemoteInput;

import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.ui.ngchat.NGSendMessageController;
import com.valrivio.fuzeapp.util.ControlSequencesUtils;
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;

public class NotificationBroadcastReceiver extends MAMBroadcastReceiver {

    public static final String ACTION_DIRECT_REPLY = "direct_reply";
    public static final String ACTION_CONVERSATION_MUTED = "conversation_muted";
    public static final String ACTION_NOTIFICATION_CANCELED = "notification_cancelled";


    public static final String KEY_REPLY = "conversation.reply";
    public static final String NOTIFICATION_ID = "notification.id";
    public static final String CONVERSATION_ID = "conversation.id";

    private static final LogUtils log = LogUtils.getInstance();


    /**
     * Returns null when the intent carries no RemoteInput results or no KEY_REPLY entry.
     */
    private CharSequence getReplyText(Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            return remoteInput.getCharSequence(KEY_REPLY);
        } else {
            return null;
        }

    }

    @Override
    public void onMAMReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        final String action = intent.getAction();

        log.info("NotificationBroadcastReceiver",
                "received action " + action);

        if (NotificationBroadcastReceiver.ACTION_NOTIFICATION_CANCELED.equals(action)) {
            FireMessagesNotification.isVisible = false;
        } else if (NotificationBroadcastReceiver.ACTION_CONVERSATION_MUTED.equals(action)) {

            FireMessagesNotification.isVisible = false;
            String conversationId = intent.getStringExtra(CONVERSATION_ID);


            // A missing or empty conversation id returns here, so the notification is not
            // cancelled either.
            if (TextUtils.isEmpty(conversationId)) {
                return;
            }

            FuzeManager.getInstance().getFuzeConversationsManager().mute(conversationId, 0);


            // The default 0 stands for a missing extra, and any id of 0 or below skips the cancel.
            int id = intent.getIntExtra(NOTIFICATION_ID, 0);

            if (id <= 0) {
                return;
            }

            notificationManager.cancel(id);

        } else if (NotificationBroadcastReceiver.ACTION_DIRECT_REPLY.equals(action)) {
            String conversationId = intent.getStringExtra(CONVERSATION_ID);
            CharSequence charSequence = getReplyText(intent);
            // A null or empty reply sends nothing but still falls through to the cancel below.
            if (charSequence != null && !TextUtils.isEmpty(charSequence.toString())) {
                String message = charSequence.toString();
                // The text is encoded by ControlSequencesUtils before it is sent.
                String sanitizedMessage = ControlSequencesUtils.encodeSpecialCharacters(message);
                NGSendMessageController controller = NGSendMessageController.getInstance();
                // The controller is a shared instance, so its master conversation is set right
                // before each send.
                controller.setMasterConversation(FuzeManager.getInstance().getFuzeConversationsManager().getConversationById(conversationId));
                controller.sendMessage(sanitizedMessage);
            }
            int id = intent.getIntExtra(NOTIFICATION_ID, 0);
            if (id <= 0) {
                return;
            }
            notificationManager.cancel(id);
        }
    }
}
